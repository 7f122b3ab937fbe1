/*
 * Encrypts and decrypts streams with a symmetric cipher, framing each ciphertext as the IV
 * followed by the encrypted body. encrypt lets the cipher pick the IV, writes it first, then
 * copies the CipherInputStream output after it. decrypt reads the IV back from the front and uses
 * it to initialise its own cipher, so both sides must use the same transformation and IV length.
 * The byte-array overloads run the stream methods over in-memory buffers, and getSecretKey derives
 * keys with PBKDF2.
 */
package com.qualevik.sdk.crypto.cipher;

import com.qualevik.sdk.crypto.Cryptography;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

/**
 * Base implementation for {@link Cryptography} with a configurable cipher transformation
 * and digest algorithm.
 */
public class AbstractCryptography implements Cryptography {
	
	// 128 bit AES IV
	protected static final int IV_LENGTH = 16;
	
	// 256 bit of salt, the same size as the derived key (AES 256)
	protected static final int SALT_LENGTH = 32;

	/**
	 * Default transformation used for the cipher
	 */
	public static String defaultTransformation = "AES/CBC/PKCS7Padding";
	
	/**
	 * Default digest algorithm
	 */
	public static String defaultDigestAlgorithm = "MD5";	
	
	/**
	 * When null, createCipher falls back to defaultTransformation.
	 */
	public String transformation;
	
	public String digestAlgorithm;
	
	/**
	 * When null, the cipher is looked up without naming a provider.
	 */
	public String provider;
	
	private String getTransformation() {
		
		if (transformation == null) {
			return defaultTransformation;
		} else {
			return transformation;
		}
		
	}
	
	private String getDigestAlgorithm() {
		
		if (digestAlgorithm == null) {
			return defaultDigestAlgorithm;
		} else {
			return digestAlgorithm;
		}
		
	}
	
	public void setDigestAlgorithm(String pDigestAlgorithm) {
		digestAlgorithm = pDigestAlgorithm;
	}	
		
	/**
	 * @see Cryptography#decrypt(InputStream, OutputStream, SecretKey)
	 */
	@Override
	public void decrypt(InputStream pInputStream, OutputStream pOutputStream, SecretKey pKey) throws Exception {
		
		try {
			
			// Now, decrypt the given data using the given key
			
			byte iv[] = new byte[IV_LENGTH];
			// Any read that returns fewer than IV_LENGTH bytes, including -1 on empty input,
			// aborts decryption.
			int bytesRead = pInputStream.read(iv, 0, iv.length);
			if (bytesRead != iv.length) {
				throw new Exception();
			}
			
			javax.crypto.Cipher cipher = createCipher();
			cipher.init(javax.crypto.Cipher.DECRYPT_MODE, pKey, new IvParameterSpec(iv));
	
			CipherInputStream cin = new CipherInputStream(pInputStream, cipher);

			MessageDigest md = MessageDigest.getInstance(getDigestAlgorithm());			
			DigestOutputStream sout = new DigestOutputStream(pOutputStream, md);
			copyStream(cin, sout);

		} finally {
			// decrypt closes both streams, so callers cannot reuse them afterwards.
			if (pInputStream != null) {
				pInputStream.close();
			}
	
			if (pOutputStream != null) {
				pOutputStream.close();
			}		
		}
		
	}
	/**
	 * @see Cryptography#encrypt(InputStream, OutputStream, SecretKey)
	 */
	@Override
	public void encrypt(InputStream pInputStream, OutputStream pOutputStream, SecretKey pKey) throws Exception {
		
		try {
			
			// Encrypt the given data using the given key
			
			javax.crypto.Cipher cipher = createCipher();
			// No IV is passed, so for CBC the cipher generates a random one, which getIV then
			// returns for the header.
			cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, pKey);
			
			CipherInputStream cin = new CipherInputStream(pInputStream, cipher);
			
			MessageDigest md = MessageDigest.getInstance(getDigestAlgorithm());
			DigestOutputStream sout = new DigestOutputStream(pOutputStream, md);
			
			// IV is not a secret, can be public
			sout.write(cipher.getIV(), 0, cipher.getIV().length);
	
			copyStream(cin, sout);
	
		} finally {
			// Unlike decrypt, only the output is closed here, and the input is left to the caller.
			if (pOutputStream != null) {
				pOutputStream.close();
			}		
		}
		
	}
	/**
	 * Derives a key from password and salt using PBKDF2.
	 */
	@Override
	public SecretKey getSecretKey(String pPassword, byte[] pSalt) throws Exception {
		
		// The same password and salt always give the same 256-bit key, which lets a decrypting
		// side that reads the salt rebuild it.
		int ITERATIONS = 1000;
		int KEY_LENGTH = 256;

		PBEKeySpec keySpec = new PBEKeySpec(pPassword.toCharArray(), pSalt, ITERATIONS, KEY_LENGTH);
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		return factory.generateSecret(keySpec);

	}
	private Cipher createCipher() throws Exception {
		
		if (provider == null) {
			return Cipher.getInstance(getTransformation());
		} else {
			return Cipher.getInstance(getTransformation(), provider);			
		}
		
	}

	/**
	 * Reads chunks of up to 1024 bytes; CipherInputStream emits the final padded block only once
	 * its source is exhausted. The target is flushed but not closed.
	 */
	public void copyStream(CipherInputStream pInputStream, OutputStream pOutputStream) throws Exception {
		byte[] buffer = new byte[1024];
		int bytesRead = -1;
		while ((bytesRead = pInputStream.read(buffer)) != -1) {
			pOutputStream.write(buffer, 0, bytesRead);
		}
		pOutputStream.flush();
	}	
	/**
	 * @see Cryptography#encrypt(byte[], SecretKey)
	 */
	@Override
	public byte[] encrypt(byte[] pData, SecretKey pKey) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Closing a ByteArrayOutputStream has no effect, so toByteArray still works after encrypt
		// closes it. With the default transformation, 20 input bytes give 16 IV bytes plus 32
		// ciphertext bytes, 48 in all.
		encrypt(new ByteArrayInputStream(pData), out, pKey);
		return out.toByteArray();
	}
	/**
	 * @see Cryptography#decrypt(byte[], SecretKey)
	 */
	@Override
	public byte[] decrypt(byte[] pData, SecretKey pKey) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		decrypt(new ByteArrayInputStream(pData), out, pKey);
		return out.toByteArray();
	}	

}
