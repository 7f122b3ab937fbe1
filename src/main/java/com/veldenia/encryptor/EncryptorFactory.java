/*
 * Chooses one of two encryptors built from the same key alias and key directory.
 */
package com.veldenia.encryptor;

import android.os.Build;

import java.io.File;

/**
 * Picks the encryptor for this platform: the key store wrapped one where the Android key store
 * exists (API 18), the plain one before.
 */
public class EncryptorFactory {
	public static Encryptor makeEncryptorForPlatform(String keyAlias, File secretKeyFileDir) {
		// The SDK test runs first, so isEncryptorSupported is only asked on API 18 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && KeystoreWrappedAesEncryptor.isEncryptorSupported()) {
			return new KeystoreWrappedAesEncryptor(keyAlias, secretKeyFileDir);
		}
		return new SimpleAesEncryptor(keyAlias, secretKeyFileDir);
	}
}
