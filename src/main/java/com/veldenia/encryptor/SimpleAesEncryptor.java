/*
 * Stores a raw AES key in a per-alias file and uses it to set up AES ciphers whose IV travels in a
 * small header. generateKey makes a random key and saveSecretKey writes it as a 4-byte length
 * followed by the encoded key bytes. getSecretKey reads that same layout back, so generateKey must
 * have run first. writeCipherHeader and readCipherHeader share the same int-length-plus-IV layout,
 * and Parcel support carries the superclass state plus the file path.
 */
package com.veldenia.encryptor;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.veldenia.util.StreamUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SimpleAesEncryptor extends AesEncryptor {

	public static final Parcelable.Creator<SimpleAesEncryptor> CREATOR
			= new Parcelable.Creator<SimpleAesEncryptor>() {
		public SimpleAesEncryptor createFromParcel(Parcel in) {
			return new SimpleAesEncryptor(in);
		}

		public SimpleAesEncryptor[] newArray(int size) {
			return new SimpleAesEncryptor[size];
		}
	};

	/**
	 * The key file holds the unwrapped key bytes, preceded by their length.
	 */
	public File secretKeyFile;

	public SimpleAesEncryptor(String keyAlias, File secretKeyFileDir) {
		super(keyAlias);
		// For example, alias "main" and directory /data/x give /data/x/main.key.
		secretKeyFile = new File(secretKeyFileDir, keyAlias + ".key");
	}

	/** Generate random AES key and save it. */
	@Override
	public void generateKey(Context appContext) throws GeneralSecurityException, IOException {
		// Uses the provider's default AES key size.
		KeyGenerator genAes = KeyGenerator.getInstance("AES");
		SecretKey secretKey = genAes.generateKey();
		saveSecretKey(appContext, secretKey);
	}

	/** Load AES SecretKey for this encoder. */
	@Override
	public SecretKey getSecretKey() throws GeneralSecurityException, IOException {
		DataInputStream din = null;
		Exception toThrow = null;
		try {
			din = new DataInputStream(new FileInputStream(secretKeyFile));
			// The length prefix written by saveSecretKey sizes the buffer; for a 16-byte key the
			// file is 20 bytes long.
			int keyLen = din.readInt();
			byte[] keyBytes = new byte[keyLen];
			din.read(keyBytes);
			// The key is built from exactly keyLen bytes starting at offset 0.
			return new SecretKeySpec(keyBytes, 0, keyLen, "AES");
		}
		catch (Exception e) {
			toThrow = e;
			throw e;
		}
		finally {
			StreamUtils.closeStream(din, toThrow);
		}
	}

	@Override
	public boolean isSupported() {
		return isEncryptorSupported();
	}

	@Override
	public Cipher makeEncryptCipher(String transform, SecretKey secretKey) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(transform);
		// Each cipher gets a new IV from genBytes(12), which writeCipherHeader later writes in
		// front of the data.
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(genBytes(12)));
		return cipher;
	}

	@Override
	public Cipher readCipherHeader(String transform, SecretKey secretKey,
	                                  DataInputStream decryptInitStream)
			throws GeneralSecurityException, IOException {
		// The header layout is an int length followed by the IV bytes, as written by
		// writeCipherHeader.
		int ivLen = decryptInitStream.readInt();
		byte[] ivBytes = new byte[ivLen];
		decryptInitStream.read(ivBytes);
		Cipher cipher = Cipher.getInstance(transform);
		cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(ivBytes));
		return cipher;
	}

	/** Save key to disk. */
	public void saveSecretKey(Context appContext, SecretKey secretKey)
			throws IOException {
		DataOutputStream dout = null;
		Exception toThrow = null;
		try {
			dout = new DataOutputStream(new FileOutputStream(secretKeyFile));
			// The raw encoded key bytes are what getSecretKey later turns back into a
			// SecretKeySpec.
			byte[] keyBytes = secretKey.getEncoded();
			dout.writeInt(keyBytes.length);
			dout.write(keyBytes);
		}
		catch (Exception e) {
			// The failure is kept so it can be handed to StreamUtils.closeStream along with the
			// stream.
			toThrow = e;
			throw e;
		}
		finally {
			StreamUtils.closeStream(dout, toThrow);
		}
	}
	@Override
	public void writeCipherHeader(Cipher cipher, DataOutputStream dataOut)
			throws GeneralSecurityException, IOException {
		// The superclass helpers pull out the IV the cipher was initialized with in
		// makeEncryptCipher.
		AlgorithmParameterSpec paramSpec = getParameterSpec(cipher);
		byte[] ivBytes = getSpecIV(paramSpec);
		dataOut.writeInt(ivBytes.length);
		dataOut.write(ivBytes);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Written after the superclass fields, matching the Parcel constructor, which calls
		// super(in) first.
		dest.writeString(secretKeyFile.toString());
	}

	public SimpleAesEncryptor(Parcel in) {
		super(in);
		secretKeyFile = new File(in.readString());
	}

	/**
	 * Always true; isSupported delegates here.
	 */
	public static boolean isEncryptorSupported() {
		return true;
	}

}
