/*
 * Contract for Parcelable encryptors: they round-trip byte arrays, create a key with an app
 * Context and report platform support.
 */
package com.veldenia.encryptor;

import android.content.Context;
import android.os.Parcelable;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Encrypts and decrypts stored enrollment data. Encrypted data starts with
 * {@link #getEncryptHeader()}.
 */
public interface Encryptor extends Parcelable {
	byte[] encrypt(byte[] data) throws GeneralSecurityException, IOException;

	byte[] decrypt(byte[] data) throws GeneralSecurityException, IOException;

	/** True once a key has been generated (and stored) for this encryptor. */
	boolean hasKey();

	void generateKey(Context appContext) throws GeneralSecurityException, IOException;

	/**
	 * EncryptorFactory does not call this; it asks
	 * KeystoreWrappedAesEncryptor.isEncryptorSupported statically instead.
	 */
	boolean isSupported();

	/** The 4 bytes that every encrypted output starts with. */
	byte[] getEncryptHeader();
}
