/*
 * Subclasses supply the key and the IV handling; this class fixes the framing and the call order.
 * encrypt gets a ready cipher from makeEncryptCipher and lets writeCipherHeader add what
 * decryption needs after the marker. decrypt checks the marker and lets readCipherHeader rebuild
 * the cipher from the next bytes. The two hooks must read back exactly what they write, since
 * every byte left over is taken as cipher text.
 */
package com.veldenia.encryptor;

import android.os.Parcel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * AES encryption under a key named <code>keyAlias</code>. The output is the header
 * ({@link #getEncryptHeader()}), the cipher header that a subclass writes (its IV), then the
 * cipher text. Empty data stays empty in both directions.
 */
public abstract class AesEncryptor implements Encryptor {
	/**
	 * With GCM, doFinal in decrypt throws if the data, IV or key do not match the authentication
	 * tag.
	 */
	public static final String CIPHER_TRANS_AES = "AES/GCM/NoPadding";
	public static final byte[] ENCRYPT_HEADER = {'V', 'A', 'E', 1};

	public String keyAlias;

	public AesEncryptor(String keyAlias) {
		this.keyAlias = keyAlias;
	}

	public AesEncryptor(Parcel in) {
		keyAlias = in.readString();
	}

	public abstract SecretKey getSecretKey() throws GeneralSecurityException, IOException;

	public abstract Cipher makeEncryptCipher(String transform, SecretKey secretKey) throws GeneralSecurityException;

	public abstract Cipher readCipherHeader(String transform, SecretKey secretKey, DataInputStream decryptInitStream)
			throws GeneralSecurityException, IOException;

	public abstract void writeCipherHeader(Cipher cipher, DataOutputStream dataOut)
			throws GeneralSecurityException, IOException;

	@Override
	public byte[] encrypt(byte[] data) throws GeneralSecurityException, IOException {
		// Null and empty input return unchanged with no marker, so an empty value round-trips.
		if (data == null || data.length == 0) return data;
		Cipher cipher = makeEncryptCipher(CIPHER_TRANS_AES, getSecretKey());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(ENCRYPT_HEADER);
		writeCipherHeader(cipher, out);
		out.write(cipher.doFinal(data));
		out.flush();
		return bytes.toByteArray();
	}

	@Override
	public byte[] decrypt(byte[] data) throws GeneralSecurityException, IOException {
		if (data == null || data.length == 0) return data;
		// The length test runs first, so input shorter than the marker is rejected before the
		// prefix compare.
		if (data.length < ENCRYPT_HEADER.length
				|| !Arrays.equals(Arrays.copyOf(data, ENCRYPT_HEADER.length), ENCRYPT_HEADER)) {
			throw new GeneralSecurityException("Data is not encrypted by " + getClass().getSimpleName());
		}
		ByteArrayInputStream bytes = new ByteArrayInputStream(data, ENCRYPT_HEADER.length, data.length - ENCRYPT_HEADER.length);
		DataInputStream in = new DataInputStream(bytes);
		Cipher cipher = readCipherHeader(CIPHER_TRANS_AES, getSecretKey(), in);
		// available() is the exact unread count: if readCipherHeader took 12 of 36 bytes, 24
		// remain.
		byte[] cipherText = new byte[bytes.available()];
		in.readFully(cipherText);
		return cipher.doFinal(cipherText);
	}

	@Override
	public boolean hasKey() {
		// Any exception from the key lookup counts as no key.
		try {
			return getSecretKey() != null;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public byte[] getEncryptHeader() {
		// A copy, so callers cannot alter the marker that encrypt writes.
		return ENCRYPT_HEADER.clone();
	}

	public byte[] genBytes(int count) {
		byte[] bytes = new byte[count];
		new SecureRandom().nextBytes(bytes);
		return bytes;
	}

	public AlgorithmParameterSpec getParameterSpec(Cipher cipher) {
		return new IvParameterSpec(cipher.getIV());
	}

	public byte[] getSpecIV(AlgorithmParameterSpec spec) {
		// Any other spec type fails the cast with ClassCastException.
		return spec instanceof GCMParameterSpec ? ((GCMParameterSpec) spec).getIV() : ((IvParameterSpec) spec).getIV();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(keyAlias);
	}
}
