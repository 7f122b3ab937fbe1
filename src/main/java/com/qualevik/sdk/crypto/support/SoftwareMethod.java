/*
 * isAvailable is always true, with no version or hardware check, so this method applies on every
 * device. Both the key store and the storage use the app cipher key.
 */
package com.qualevik.sdk.crypto.support;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.crypto.CryptoSdk;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorage;
import com.qualevik.sdk.crypto.cipher.AbstractCryptography;
import com.qualevik.sdk.crypto.keystore.AndroidSecureKeyStore;
import com.qualevik.sdk.crypto.storage.CryptoSecureStorage;

/**
 * Keys in files wrapped with the app cipher key, or in the Android key store where there is one.
 */
public class SoftwareMethod implements SecurityMethod {

	public static final String TYPE = "Software";

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public SecureKeyStore createKeyStore(Context context, Bundle configOptions) throws Exception {
		// The options are copied before the type is set, so the caller's Bundle is never changed,
		// and null is allowed.
		Bundle config = configOptions != null ? new Bundle(configOptions) : new Bundle();
		config.putString("keystore.property.type", TYPE);
		return new AndroidSecureKeyStore(context, new AbstractCryptography(),
				CipherKeyProvider.getKey(context, CryptoSdk.getInstance().getCipherAlgorithm()), config);
	}

	@Override
	public SecureStorage createStorage(Context context, Bundle configOptions) throws Exception {
		// Storage ignores configOptions; its type is Software, the same as CryptoSecureStorage's
		// default.
		return new CryptoSecureStorage(context, new AbstractCryptography(),
				CipherKeyProvider.getKey(context, CryptoSdk.getInstance().getCipherAlgorithm()), TYPE);
	}
}
