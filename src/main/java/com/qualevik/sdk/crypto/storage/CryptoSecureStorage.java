/*
 * Each tag names a file directly under getFilesDir. read loads the whole file and decrypts it,
 * write encrypts the whole item and replaces the file, and exists and remove touch only the file,
 * never the key. encrypt and decrypt are the same transform that the file methods apply.
 */
package com.qualevik.sdk.crypto.storage;

import android.content.Context;

import com.qualevik.sdk.crypto.Cryptography;
import com.qualevik.sdk.crypto.SecureStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.crypto.SecretKey;

/**
 * Secure storage in the app's private files: each tag is a file holding its data encrypted with
 * the given cryptography and key.
 */
public class CryptoSecureStorage implements SecureStorage {

	public Context context;
	public Cryptography cryptography;
	public SecretKey key;
	/**
	 * Returned by getType; the four-argument constructor replaces it, as the security methods do
	 * with their TYPE.
	 */
	public String type = "Software";

	public CryptoSecureStorage(Context context, Cryptography cryptography, SecretKey key) {
		this.context = context;
		this.cryptography = cryptography;
		this.key = key;
	}

	public CryptoSecureStorage(Context context, Cryptography cryptography, SecretKey key, String type) {
		this(context, cryptography, key);
		this.type = type;
	}

	private File getFile(String tag) {
		return new File(context.getFilesDir(), tag);
	}

	@Override
	public byte[] read(String tag) throws Exception {
		File file = getFile(tag);
		if (!file.exists()) {
			// A missing tag reads as null, not as an error.
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = new FileInputStream(file);
		try {
			// Reads in 4096-byte chunks until the end of the stream, because a single read call
			// may return fewer bytes than the file holds.
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return decrypt(out.toByteArray());
	}

	@Override
	public void write(String tag, byte[] data) throws Exception {
		// FileOutputStream truncates the file, so a write replaces any earlier item under the same
		// tag.
		FileOutputStream out = new FileOutputStream(getFile(tag));
		try {
			out.write(encrypt(data));
		} finally {
			out.close();
		}
	}

	@Override
	public boolean exists(String tag) {
		return getFile(tag).exists();
	}

	@Override
	public boolean remove(String tag) {
		// Returns false when no such file existed or when it could not be deleted.
		return getFile(tag).delete();
	}

	@Override
	public byte[] encrypt(byte[] data) throws Exception {
		return cryptography.encrypt(data, key);
	}

	@Override
	public byte[] decrypt(byte[] data) throws Exception {
		return cryptography.decrypt(data, key);
	}

	@Override
	public String getType() {
		return type;
	}
}
