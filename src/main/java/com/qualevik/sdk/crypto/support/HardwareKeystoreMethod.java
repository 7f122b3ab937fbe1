/*
 * Available from Marshmallow on, and only where CryptoSdk reports hardware key storage. Unlike the
 * attested and HardwareOS methods, its key store receives an AbstractCryptography and the app
 * cipher key.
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
import com.qualevik.sdk.crypto.util.AndroidVersions;

/**
 * Key pairs in the hardware-backed Android key store, key files wrapped with the app cipher key.
 */
public class HardwareKeystoreMethod implements SecurityMethod {

	public static final String TYPE = "HardwareKeystore";

	@Override
	public boolean isAvailable() {
		return AndroidVersions.supportsKeyStore() && CryptoSdk.getInstance().isHardwareOsKeysSupported();
	}

	@Override
	public SecureKeyStore createKeyStore(Context context, Bundle configOptions) throws Exception {
		// A copy of the options, or a new Bundle when they are null, carries the type, so the
		// caller's Bundle stays as it was.
		Bundle config = configOptions != null ? new Bundle(configOptions) : new Bundle();
		config.putString("keystore.property.type", TYPE);
		// The key is fetched at construction, so CipherKeyProvider's AES-only check can throw from
		// here.
		return new AndroidSecureKeyStore(context, new AbstractCryptography(),
				CipherKeyProvider.getKey(context, CryptoSdk.getInstance().getCipherAlgorithm()), config);
	}

	@Override
	public SecureStorage createStorage(Context context, Bundle configOptions) throws Exception {
		// Storage ignores configOptions and encrypts with the same cipher key, under this method's
		// TYPE.
		return new CryptoSecureStorage(context, new AbstractCryptography(),
				CipherKeyProvider.getKey(context, CryptoSdk.getInstance().getCipherAlgorithm()), TYPE);
	}
}
