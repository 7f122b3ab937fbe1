/*
 * Available only where CryptoSdk reports key attestation but no hardware key storage, so this
 * method and the hardware attested one never both apply.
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
 * Keys in a software Android key store, with key attestation.
 */
public class SoftwareAttestedKeystoreMethod implements SecurityMethod {

	public static final String TYPE = "SoftwareKeystoreAttested";

	@Override
	public boolean isAvailable() {
		return !CryptoSdk.getInstance().isHardwareOsKeysSupported() && CryptoSdk.getInstance().isKeyAttestationSupported();
	}

	@Override
	public SecureKeyStore createKeyStore(Context context, Bundle configOptions) throws Exception {
		// The caller's options are copied, or a new Bundle is made for null, before the type goes
		// in.
		Bundle config = configOptions != null ? new Bundle(configOptions) : new Bundle();
		config.putString("keystore.property.type", TYPE);
		// This key store is given no cryptography and no wrapping key.
		return new AndroidSecureKeyStore(context, null, null, config);
	}

	@Override
	public SecureStorage createStorage(Context context, Bundle configOptions) throws Exception {
		// Storage ignores the options and uses the app cipher key, so it throws for a non-AES
		// algorithm.
		return new CryptoSecureStorage(context, new AbstractCryptography(),
				CipherKeyProvider.getKey(context, CryptoSdk.getInstance().getCipherAlgorithm()), TYPE);
	}
}
