package com.qualevik.sdk.crypto;

import android.content.Context;

import com.qualevik.sdk.crypto.decryptor.KeyCacheDecryptor;

/**
 * This factory provides access to implementations of the Decryptor interface. The factory
 * creates the appropriate decryptor implementation based on the cipher algorithm
 * in the crypto SDK.
 */
public class DecryptorFactory {

    /**
     * This method returns a Decryptor implementation based on the cipher algorithm.
     *
     * @param currentContext An Android Context object should be provided.
     * @return Will return a Decryptor implementation for the current cipher algorithm.
     */
    public static Decryptor getDecryptor(Context currentContext) {

        // Confirm the crypto SDK has been initialised
        if (!CryptoSdk.getInstance().isInitialized()) {
            // getCipherAlgorithm is meaningful only after initialize has run loadSettings, so the
            // algorithm is read after this check.
            throw new RuntimeException("The crypto SDK has not been initialized.");
        }

        // Get a decryptor based on the cipher algorithm
        String currentCipher = CryptoSdk.getInstance().getCipherAlgorithm();

        // The match is exact and case-sensitive, so a configured "aes" falls through to the
        // exception.
        switch (currentCipher) {

            // The default AES cipher implementation
            case "AES": return new KeyCacheDecryptor(currentContext);

            // If a cipher algorithm is configured but not matched here then the factory method
            // needs to be updated.
            default: throw new RuntimeException("Unrecognized cipher algorithm: " + currentCipher);
        }
    }
}
