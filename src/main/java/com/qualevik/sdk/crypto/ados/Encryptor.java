/*
 * Configure with init before calling encrypt; each result comes back as an EncryptionResult.
 */
package com.qualevik.sdk.crypto.ados;

/**
 * Encrypts data for the server with the parameters given to init.
 */
public interface Encryptor {

    void init(EncryptionParams params);

    EncryptionResult encrypt(byte[] data);

    String getId();
}
