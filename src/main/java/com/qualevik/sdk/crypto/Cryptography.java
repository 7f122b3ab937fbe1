/*
 * Symmetric cipher contract with stream and byte-array forms of encrypt and decrypt, plus
 * getSecretKey, which derives a key from a password and a salt; every method may throw.
 */
package com.qualevik.sdk.crypto;

import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.SecretKey;

/**
 * Symmetric encryption of data under a secret key.
 */
public interface Cryptography {

	void decrypt(InputStream inputStream, OutputStream outputStream, SecretKey key) throws Exception;

	void encrypt(InputStream inputStream, OutputStream outputStream, SecretKey key) throws Exception;

	SecretKey getSecretKey(String password, byte[] salt) throws Exception;

	byte[] encrypt(byte[] data, SecretKey key) throws Exception;

	byte[] decrypt(byte[] data, SecretKey key) throws Exception;
}
