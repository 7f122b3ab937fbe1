/*
 * One shared instance holds the opened TrustedCrypto handle along with the initialized and debug
 * flags. initialize opens the library and reports to the callback, and the query methods read the
 * flags it set.
 */
package com.qualevik.sdk.crypto.tee;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.hypr.crypto.TrustedCrypto;
import com.qualevik.sdk.crypto.CryptoSdk;

/**
 * Facade of the external TEE crypto library.
 */
public class ExternalCryptoFramework {

	public static final String TAG = "DAON-TEE";
	public static final String DEBUG_KEY = "com.qualevik.sdk.tee.debug";

	private static final ExternalCryptoFramework INSTANCE = new ExternalCryptoFramework();

	public boolean initialized;
	public boolean debugEnabled;
	public TrustedCrypto commands;

	public static ExternalCryptoFramework getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context, Bundle configOptions, CryptoSdk.IInitializeCallback callback) {
		// The flag is cleared first, so a failed reopen leaves the framework marked as
		// uninitialized.
		initialized = false;
		debugEnabled = configOptions != null && configOptions.getBoolean(DEBUG_KEY, false);
		try {
			commands = TrustedCrypto.open(context);
			initialized = true;
			// The callback runs before initialize returns, with null on success or with the
			// exception that open threw.
			callback.onInitializeComplete(null);
		} catch (Exception e) {
			Log.e(TAG, "Failed to open the TEE crypto library.", e);
			callback.onInitializeComplete(e);
		}
	}

	public boolean isInitialized() {
		return initialized;
	}

	public boolean isCompatible() {
		return TeeSupportChecker.isSupported();
	}

	public boolean isExtCryptoSupported() {
		// Needs both a successful initialize and device support from TrustedCrypto.
		return initialized && isCompatible();
	}

	public boolean isDebugEnabled() {
		return debugEnabled;
	}

	public TrustedCrypto getCommands() {
		// Null until an initialize call succeeds.
		return commands;
	}
}
