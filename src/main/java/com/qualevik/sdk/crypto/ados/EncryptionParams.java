package com.qualevik.sdk.crypto.ados;

/**
 * Parameters of an encryption.
 */
public interface EncryptionParams {
}
