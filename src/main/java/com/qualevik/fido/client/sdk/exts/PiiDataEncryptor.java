package com.qualevik.fido.client.sdk.exts;

import android.os.Bundle;
import android.util.Base64;

import com.qualevik.fido.client.sdk.exception.NoDekException;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.sdk.crypto.ados.Encryptor;
import com.qualevik.sdk.crypto.ados.EncryptorFactory;
import com.qualevik.sdk.crypto.ados.PkEncryptionParams;
import com.qualevik.sdk.crypto.ados.SessionKeyEncryptionResult;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * This class is responsible for encrypting the data in the extensions where required. It
 * uses enveloping, returning the wrapped session key alongside the IV.
 */
public class PiiDataEncryptor {

    private Bundle params;
    private Encryptor encryptor;

    /**
     * The main entry point for the encryptor.
     *
     * @param extensions <code>List<Extensions></code> payload extensions.
     * @param ids <code>String[]</code> ids of extensions to encrypt.
     * @return a <code>Bundle</code> containing the EDEK (enveloped data encryption key) and the IV (initialisation vector.)
     */
    public Bundle encryptExtensions(List<Extension> extensions, String[] ids) throws Exception {
        // initialize must run first; without it there is no encryptor.
        if (params == null) {
            throw new IllegalStateException("PIIDataEncryptor not initalised");
        }

        Bundle returnBundle = new Bundle();

        // Check for null extensions or id array
        if (extensions == null || ids == null || ids.length == 0) {
            return returnBundle;
        }

        SessionKeyEncryptionResult lastEncryptionResult = null;

        // Loop through the extensions, encrypting as required
        for (Extension extension : extensions) {
            if (matchesId(extension, ids)) {
                if (extension.data != null) {
                    byte[] stringBytes = extension.data.getBytes();
                    // Every matched extension uses the same initialised encryptor; only the last
                    // result's IV and wrapped key are returned, so the receiver uses one pair for
                    // all.
                    lastEncryptionResult = (SessionKeyEncryptionResult) encryptor.encrypt(stringBytes);

                    // Data is replaced in place with URL-safe, unwrapped Base64 ciphertext;
                    // extensions with null data are left unchanged.
                    extension.data = Base64.encodeToString(
                            lastEncryptionResult.getEncryptedData(), Base64.URL_SAFE | Base64.NO_WRAP);
                }
            }
        }

        // When nothing matched, the bundle stays empty rather than holding a key for no data.
        if (lastEncryptionResult != null) {
            returnBundle.putByteArray("iv", lastEncryptionResult.getIv());
            returnBundle.putByteArray("edek", lastEncryptionResult.getWrappedSessionKey());
        }

        return returnBundle;
    }

    /**
     * Initialise the encryptor with the data it needs to encrypt.
     *
     * @param params the parameters needed by the encryptor.
     * @throws Exception if the mandatory data in the parameters are not available.
     */
    public void initialize(Bundle params) throws Exception {
        if (params == null) {
            throw new NullPointerException("Null params send to PIIDataEncryptor");
        }

        // Stored before the key loads, so a failed load still leaves params set while encryptor is
        // unset.
        this.params = params;

        PublicKey dek = loadPublicKey(params);

        encryptor = EncryptorFactory.getEncryptor("CDEM1");

        PkEncryptionParams encryptionParams = new PkEncryptionParams(dek);
        // The IV comes from the caller's bundle and may be absent.
        encryptionParams.setIv(params.getByteArray("iv"));
        encryptor.init(encryptionParams);
    }

    private boolean matchesId(Extension extension, String[] ids) {
        if (extension == null || ids == null) {
            return false;
        }

        for (String id : ids) {
            // extension.id must be non-null for a matched extension, or this throws.
            if (extension.id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    private PublicKey loadPublicKey(Bundle params) throws Exception {
        byte[] dekData = params.getByteArray("dek");
        if (dekData == null) {
            throw new NoDekException("No DEK provided in input parameters to PIIDataEncryptor");
        }

        KeyFactory kf = KeyFactory.getInstance("RSA");
        // "dek" must hold an X.509 SubjectPublicKeyInfo encoding of an RSA public key.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(dekData);
        return kf.generatePublic(keySpec);
    }
}
