package com.qualevik.sdk.crypto;

import android.content.Context;

import com.qualevik.sdk.crypto.reencrypt.AesReencryptor;

/**
 * Like DecryptorFactory, this requires initialization first and supports only the exact algorithm
 * name "AES".
 */
public class ReencryptorFactory {

    /**
     * This method returns a Reencryptor implementation based on the cipher algorithm.
     *
     * @param currentContext An Android Context object should be provided.
     * @return Will return a Reencryptor implementation for the current cipher algorithm.
     */
    public static Reencryptor getReencryptor(Context currentContext) {
        if (!CryptoSdk.getInstance().isInitialized()) {
            throw new RuntimeException("The crypto SDK has not been initialized.");
        }
        String currentCipher = CryptoSdk.getInstance().getCipherAlgorithm();
        // Any configured algorithm other than "AES" fails here at request time, not during
        // initialize.
        switch (currentCipher) {
            case "AES":
                return new AesReencryptor(currentContext);
            default:
                throw new RuntimeException("Unrecognized cipher algorithm: " + currentCipher);
        }
    }
}
