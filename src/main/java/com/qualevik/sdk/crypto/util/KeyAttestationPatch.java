/*
 * isApplied is true on Nougat and later when CryptoSdk reports key attestation as unsupported;
 * earlier versions never count.
 */
package com.qualevik.sdk.crypto.util;

import com.qualevik.sdk.crypto.CryptoSdk;

/**
 * Key pairs are generated with an attestation challenge only where key attestation works
 * (CryptoSdk found it supported); on other devices the key store is patched to leave it out.
 */
public class KeyAttestationPatch {

	public static boolean isApplied() {
		return AndroidVersions.isNOrLater() && !CryptoSdk.getInstance().isKeyAttestationSupported();
	}
}
