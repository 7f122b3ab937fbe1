/*
 * Stored items are addressed by string tag, while encrypt and decrypt transform bytes in memory
 * without storing anything.
 */
package com.qualevik.sdk.crypto;

/**
 * Encrypted storage of tagged data.
 */
public interface SecureStorage {

	byte[] read(String tag) throws Exception;

	void write(String tag, byte[] data) throws Exception;

	boolean exists(String tag) throws Exception;

	boolean remove(String tag) throws Exception;

	byte[] encrypt(byte[] data) throws Exception;

	byte[] decrypt(byte[] data) throws Exception;

	String getType();
}
