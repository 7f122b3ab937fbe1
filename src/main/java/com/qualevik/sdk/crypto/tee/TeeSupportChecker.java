/*
 * Asks TrustedCrypto whether the current device is supported; nothing is cached here, so each call
 * asks again.
 */
package com.qualevik.sdk.crypto.tee;

import com.hypr.crypto.TrustedCrypto;

/**
 * Tells whether the external TEE crypto library supports this device.
 */
public class TeeSupportChecker {

	public static boolean isSupported() {
		return TrustedCrypto.isDeviceSupported();
	}
}
