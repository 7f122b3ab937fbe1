/*
 * Carries the ciphertext an Encryptor produced, read back through getEncryptedData.
 */
package com.qualevik.sdk.crypto.ados;

/**
 * The result of an encryption.
 */
public interface EncryptionResult {

    byte[] getEncryptedData();
}
