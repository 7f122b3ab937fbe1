/*
 * Static helpers that share one SecureRandom. getPublicKey builds on decodeCertificateChain, while
 * hash and randomBytes stand alone.
 */
package com.qualevik.fido.client.sdk.crypto;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Hashes, random bytes and certificate chain decoding for the UAF messages.
 */
public class CryptoUtils {

	/**
	 * One generator shared by every call to randomBytes.
	 */
	public static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Hashes data with the hash of a UAF authentication algorithm. Every algorithm the SDK's
	 * authenticators use (ECDSA and RSA with SHA-256) hashes with SHA-256.
	 */
	public static byte[] hash(short uafAlgorithm, byte[] data) throws Exception {
		// uafAlgorithm is not read. Every call uses SHA-256 through a new MessageDigest, so the
		// digest is always 32 bytes.
		return MessageDigest.getInstance("SHA-256").digest(data);
	}

	public static byte[] randomBytes(int length) {
		// A length of 0 gives an empty array; a negative length fails when the array is created.
		byte[] bytes = new byte[length];
		RANDOM.nextBytes(bytes);
		return bytes;
	}

	/**
	 * A certificate chain is a comma separated list of base64 DER certificates, the leaf first.
	 */
	public static byte[][] decodeCertificateChain(String chain) {
		// Example: "A, B" splits into "A" and " B", and trim removes the space before decoding.
		// Invalid base64 makes Base64.decode throw IllegalArgumentException.
		String[] parts = chain.split(",");
		byte[][] certificates = new byte[parts.length][];
		for (int i = 0; i < parts.length; i++) {
			certificates[i] = Base64.decode(parts[i].trim(), Base64.DEFAULT);
		}
		return certificates;
	}

	/**
	 * @return the public key of the first (leaf) certificate of the chain.
	 */
	public static PublicKey getPublicKey(String chain) throws Exception {
		// Index 0 is the leaf. The other certificates are decoded too, but only the leaf is parsed
		// into a key.
		byte[] leaf = decodeCertificateChain(chain)[0];
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		return ((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(leaf))).getPublicKey();
	}
}
