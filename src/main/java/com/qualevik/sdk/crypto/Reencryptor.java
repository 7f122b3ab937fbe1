/*
 * Callers check isReencryptRequired, reencrypt each stored item, then call finalizeReencrypt once.
 */
package com.qualevik.sdk.crypto;

/**
 * Moves data encrypted under a legacy cipher key to the current cipher key.
 */
public interface Reencryptor {

	boolean isReencryptRequired();

	byte[] reencrypt(byte[] input) throws Exception;

	void finalizeReencrypt();
}
