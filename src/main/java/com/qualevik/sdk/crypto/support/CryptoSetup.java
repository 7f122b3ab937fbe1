package com.qualevik.sdk.crypto.support;

/**
 * Crypto set-up made before the SDK's first key operation. The platform's providers serve every
 * algorithm the SDK uses (AES/CBC/PKCS7Padding, BKS, the Android key store), so there is nothing
 * to register on Android.
 */
public class CryptoSetup {

	public static void configure() {
	}
}
