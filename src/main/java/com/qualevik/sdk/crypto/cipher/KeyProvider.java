package com.qualevik.sdk.crypto.cipher;

/**
 * Key Provider for any encrypted key operations.
 */
public interface KeyProvider {
	
}
