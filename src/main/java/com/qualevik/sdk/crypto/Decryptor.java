/*
 * Turns bytes encrypted under the app's cipher key back into plaintext.
 */
package com.qualevik.sdk.crypto;

/**
 * Decrypts data encrypted under the app's cipher key.
 */
public interface Decryptor {

	byte[] decrypt(byte[] input) throws Exception;
}
