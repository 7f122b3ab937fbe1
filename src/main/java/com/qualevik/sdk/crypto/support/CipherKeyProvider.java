package com.qualevik.sdk.crypto.support;

import android.content.Context;

import com.qualevik.sdk.crypto.CryptoSdk;
import com.qualevik.sdk.crypto.cipher.CipherKeyManager;

import javax.crypto.SecretKey;

/**
 * Gives the app's cipher key for an algorithm, kept in memory while CryptoSdk caches it.
 */
public class CipherKeyProvider {

	public static SecretKey cachedKey;

	public static SecretKey getKey(Context context, String algorithm) {
		if (!"AES".equals(algorithm)) {
			throw new RuntimeException("Unrecognized cipher algorithm: " + algorithm);
		}
		if (cachedKey != null && CryptoSdk.getInstance().isCipherKeyCached()) {
			return cachedKey;
		}
		SecretKey key = new CipherKeyManager().getKey(context);
		cachedKey = CryptoSdk.getInstance().isCipherKeyCached() ? key : null;
		return key;
	}
}
