/*
 * Available when CryptoSdk reports external crypto support. Keys go to ExternalSecureKeyStore, but
 * stored data is still kept in files encrypted with the app cipher key.
 */
package com.qualevik.sdk.crypto.support;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.crypto.CryptoSdk;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorage;
import com.qualevik.sdk.crypto.cipher.AbstractCryptography;
import com.qualevik.sdk.crypto.storage.CryptoSecureStorage;
import com.qualevik.sdk.crypto.keystore.ExternalSecureKeyStore;

/**
 * Key pairs in the external TEE crypto framework.
 */
public class TeeMethod implements SecurityMethod {

	public static final String TYPE = "TEE";

	@Override
	public boolean isAvailable() {
		return CryptoSdk.getInstance().isExtCryptoSupported();
	}

	@Override
	public SecureKeyStore createKeyStore(Context context, Bundle configOptions) throws Exception {
		// The options are copied before the type is added, so the caller's Bundle stays as given.
		Bundle config = configOptions != null ? new Bundle(configOptions) : new Bundle();
		config.putString("keystore.property.type", TYPE);
		// Unlike the Android methods, this key store gets only the config: no context, no
		// cryptography and no key.
		return new ExternalSecureKeyStore(config);
	}

	@Override
	public SecureStorage createStorage(Context context, Bundle configOptions) throws Exception {
		return new CryptoSecureStorage(context, new AbstractCryptography(),
				CipherKeyProvider.getKey(context, CryptoSdk.getInstance().getCipherAlgorithm()), TYPE);
	}
}
