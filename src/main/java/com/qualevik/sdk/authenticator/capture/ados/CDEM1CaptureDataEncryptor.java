/*
 * Encrypts captured data under the CDEM1 scheme with an RSA public key taken from the extensions.
 * It writes the scheme id, IV, ciphertext and wrapped session key into the headers bundle as
 * URL-safe Base64 strings. Both entry points go through encryptAndStore, and the two-array form
 * also encrypts the verify data with the IV returned by the first encryption. The encryptor and
 * its parameters are created on first use and kept for later calls.
 */
package com.qualevik.sdk.authenticator.capture.ados;

import android.os.Bundle;
import android.util.Base64;

import com.qualevik.sdk.crypto.ados.Encryptor;
import com.qualevik.sdk.crypto.ados.EncryptorFactory;
import com.qualevik.sdk.crypto.ados.PkEncryptionParams;
import com.qualevik.sdk.crypto.ados.SessionKeyEncryptionResult;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

/**
 * This class implements the CaptureDataEncryptor interface, adding support for the CDEM1 encryption
 * scheme.
 */
public class CDEM1CaptureDataEncryptor implements CaptureDataEncryptor {

    /**
     * These are created together on the first encryptSessionKey call and reused afterwards; the
     * counter value at that moment, starting at 0, goes into the parameters and is then
     * incremented.
     */
    public PkEncryptionParams encryptionParams;
    public Encryptor encryptor;
    public int counter;

    /**
     * @see com.qualevik.sdk.authenticator.capture.ados.CaptureDataEncryptor#encryptCaptureData(byte[], Bundle, Bundle)
     */
    @Override
    public void encryptCaptureData(byte[] data, Bundle extensions, Bundle headers) throws Exception {
        encryptAndStore(data, extensions, headers);
    }

    /**
     * @see com.qualevik.sdk.authenticator.capture.ados.CaptureDataEncryptor#encryptCaptureData(byte[], byte[], Bundle, Bundle)
     */
    @Override
    public void encryptCaptureData(byte[] data, byte[] verifyData, Bundle extensions, Bundle headers) throws Exception {

        SessionKeyEncryptionResult result = encryptAndStore(data, extensions, headers);

        // A null verifyData adds nothing; otherwise only its ciphertext is written, with no
        // separate IV or wrapped-key header.
        if (verifyData != null) {
            PublicKey key = loadPublicKey(extensions);
            SessionKeyEncryptionResult resultVerifyData = encryptSessionKey(verifyData, result.getIv(), key);
            headers.putString("capture.data.verify", Base64.encodeToString(resultVerifyData.getEncryptedData(), Base64.URL_SAFE | Base64.NO_WRAP));
        }
    }

    private SessionKeyEncryptionResult encryptAndStore(byte[] data, Bundle extensions, Bundle headers) throws Exception {
        // The IV comes from the ados.iv extension and the key from the dek extension.
        byte[] iv = extensions.getByteArray("ados.iv");
        PublicKey key = loadPublicKey(extensions);
        SessionKeyEncryptionResult result = encryptSessionKey(data, iv, key);

        headers.putString("capture.schemeId", "CDEM1");
        // URL_SAFE with NO_WRAP gives single-line strings that use - and _ in place of + and /.
        headers.putString("capture.iv", Base64.encodeToString(result.getIv(), Base64.URL_SAFE | Base64.NO_WRAP));
        headers.putString("capture.data", Base64.encodeToString(result.getEncryptedData(), Base64.URL_SAFE | Base64.NO_WRAP));
        headers.putString("capture.cdek", Base64.encodeToString(result.getWrappedSessionKey(), Base64.URL_SAFE | Base64.NO_WRAP));

        return result;
    }

    private SessionKeyEncryptionResult encryptSessionKey(byte[] data, byte[] iv, PublicKey key) throws Exception {
        if (encryptor == null) {
            encryptor = EncryptorFactory.getEncryptor("CDEM1");
            encryptionParams = new PkEncryptionParams(counter++, generateRandomBytes(8), key);
        }
        // The IV is replaced on every call, so the reused parameters always carry the IV passed
        // in.
        encryptionParams.setIv(iv);
        encryptor.init(encryptionParams);
        return (SessionKeyEncryptionResult) encryptor.encrypt(data);
    }

    private byte[] generateRandomBytes(int numberOfBytes) throws GeneralSecurityException {
        byte[] randomBytes = new byte[numberOfBytes];
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
        sr.nextBytes(randomBytes);
        return randomBytes;
    }

    private PublicKey loadPublicKey(Bundle extensions) throws Exception {
        // The dek extension must hold an X.509-encoded RSA public key; any other encoding makes
        // generatePublic throw.
        byte[] encodedPublicKey = extensions.getByteArray("dek");
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(encodedPublicKey);
        return keyFactory.generatePublic(x509KeySpec);
    }

}
