/*
 * Turns the ootpKeyChain bundle entry into the server's public key. The entry is a JSON array of
 * URL-safe Base64 certificates, and the key comes from the first one. The whole chain is validated
 * against a root certificate from the SDK parameters when one is configured; otherwise only a
 * warning is logged. The certificate validator is created on the first call unless one was
 * assigned to the field beforehand.
 */
package com.qualevik.sdk.authenticator.otp;

import android.os.Bundle;
import android.util.Log;

import com.qualevik.sdk.authenticator.AuthenticatorSdk;
import com.qualevik.sdk.authenticator.util.BundleUtils;
import com.qualevik.sdk.crypto.cert.CertificateValidator;
import com.qualevik.sdk.crypto.cert.ICertificateValidator;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * An internal class to read the public key from the OOTP key chain data bundle.
 */
public class OtpPublicKeyResolver {

    /**
     * Can be set before the first getPublicKey2 call to replace the default CertificateValidator.
     */
    public ICertificateValidator certificateValidator;

    /**
     * Extract the public key from the keychain information contained in the bundle.
     * @param bundle the bundle to extract the keychain data from.
     * @return the public key contained in the keychain, or null if the bundle has no keychain.
     * @throws Exception if an error is encountered.
     */
    public PublicKey getPublicKey2(Bundle bundle) throws Exception {

        if(certificateValidator == null) {
            CertificateValidator cv = new CertificateValidator();
            cv.setCertIdParamName("com.qualevik.sdk.otp.spkId");
            certificateValidator = cv;
        }

        String ootpKeyChainJson = BundleUtils.getString(bundle, "ootpKeyChain", null);
        if (ootpKeyChainJson != null) {
            return validateKeyChain(ootpKeyChainJson);
        } else {
            return null;
        }
    }

    private PublicKey validateKeyChain(String ootpKeyChainJson) throws Exception {
        byte[][] certs = parseCertificateChain(ootpKeyChainJson);
        // The key is extracted before validation, but it is only returned once
        // validateCertificateChain completes without throwing.
        PublicKey result = extractPublicKey(certs);
        byte[][] roots = getRootCertificates();
        // Without a configured root the chain is not validated at all, and the leaf key is still
        // returned.
        if(roots != null) {
            certificateValidator.validateCertificateChain(certs, roots, AuthenticatorSdk.getInstance().getParameters());
        } else {
            Log.w("DAON", "No OOTP root certificate supplied.");
        }
        return result;
    }

    private PublicKey extractPublicKey(byte[][] certChain) throws Exception {
        // The first array entry is treated as the leaf. An empty chain array throws
        // ArrayIndexOutOfBoundsException here.
        ByteArrayInputStream bais = new ByteArrayInputStream(certChain[0]);
        CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
        X509Certificate cert = (X509Certificate)certFactory.generateCertificate(bais);
        return cert.getPublicKey();
    }

    private byte[][] parseCertificateChain(String keyChainJson) {
        Gson gson = new Gson();
        String[] chain = gson.fromJson(keyChainJson, String[].class);
        byte[][] base64EncodedClientCerts = new byte[chain.length][];
        int ii = 0;
        for (String c : chain) {
            // Chain entries use the URL-safe Base64 alphabet, unlike the root certificate
            // parameter, which is decoded with DEFAULT.
            base64EncodedClientCerts[ii++] = android.util.Base64.decode(c, android.util.Base64.URL_SAFE);
        }
        return base64EncodedClientCerts;
    }

    private byte[][] getRootCertificates() {
        AuthenticatorSdk sdk = AuthenticatorSdk.getInstance();
        String rootCertBase64 = BundleUtils.getString(sdk.getParameters(), "com.qualevik.sdk.ootp.rootCert", null);
        if(rootCertBase64 != null) {
            byte[] rootCertBytes = android.util.Base64.decode(rootCertBase64, android.util.Base64.DEFAULT);
            return new byte[][]{rootCertBytes};
        } else {
            return null;
        }
    }

}
