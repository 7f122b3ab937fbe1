package com.qualevik.sdk.crypto.cipher;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * {@link Cryptography} based on salting and password approaches. The symmetric key used in encryption is derived
 * from the pair of password and salt to utilise the password.
 */
public class PasswordCryptography extends AbstractCryptography {

	public String password;
	
	/**
	 * Instantiate this class by the given password. The password is used to encrypt the data.
	 * @param password password used in encryption
	 */
	public PasswordCryptography(String password) {
		this.password = password;
	}
	/**
	 * @see Cryptography#decrypt(InputStream, OutputStream, SecretKey)
	 */
	@Override
	public void decrypt(InputStream inputStream, OutputStream outputStream, SecretKey secretKey) throws Exception {
		
		try {
			
			// Now, decrypt the given data using the derived key.
			byte salt[] = new byte[SALT_LENGTH];
			byte iv[] = new byte[IV_LENGTH];
			int bytesRead;
			
			bytesRead = inputStream.read(iv, 0, iv.length);
			if (bytesRead != iv.length) {
				throw new Exception();
			}
			
			bytesRead = inputStream.read(salt, 0, salt.length);
			if (bytesRead != salt.length) {
				throw new Exception();
			}
			
			// The key is derived from the password and the stored salt; the secretKey argument is
			// not used.
			SecretKey appSecretKey = getSecretKey(password, salt);
			SecretKeySpec aesKey = new SecretKeySpec(appSecretKey.getEncoded(), "AES");
			
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(iv));
			
			CipherInputStream cin = new CipherInputStream(inputStream, cipher);
			
			// The digest is computed while writing, but its value is never read.
			MessageDigest md = MessageDigest.getInstance("MD5");
			DigestOutputStream sout = new DigestOutputStream(outputStream, md);
			copyStream(cin, sout);

		} finally {
			// Both streams are closed even when decryption fails, so callers must not reuse them.
			if (inputStream != null) {
				inputStream.close();
			}
	
			if (outputStream != null) {
				outputStream.close();
			}		
		}
		
	}
	/**
	 * @see Cryptography#encrypt(InputStream, OutputStream, SecretKey)
	 */
	@Override
	public void encrypt(InputStream inputStream, OutputStream outputStream, SecretKey secretKey) throws Exception {
		
		try {
			
			// Generate salt
			SecureRandom random = new SecureRandom();
			byte salt[] = new byte[SALT_LENGTH];
			// A fresh random salt on every call means the same password and plaintext give a
			// different derived key each time.
			random.nextBytes(salt);

			// Derive key from salt and password
			// Now, encrypt the given data using the derived key.
			SecretKey appSecretKey = getSecretKey(password, salt);
			SecretKeySpec aesKey = new SecretKeySpec(appSecretKey.getEncoded(), "AES");
			
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			// No IV is passed, so the provider generates a random one, which is read back through
			// getIV below.
			cipher.init(Cipher.ENCRYPT_MODE, aesKey);
			
			CipherInputStream cin = new CipherInputStream(inputStream, cipher);

			MessageDigest md = MessageDigest.getInstance("MD5");
			DigestOutputStream sout = new DigestOutputStream(outputStream, md);
			
			// IV is not a secret, can be public; it is written ahead of the salt
			sout.write(cipher.getIV(), 0, cipher.getIV().length);
			sout.write(salt, 0, salt.length);

			copyStream(cin, sout);
	
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
	
			if (outputStream != null) {
				outputStream.close();
			}		
		}
		
	}
	
}
