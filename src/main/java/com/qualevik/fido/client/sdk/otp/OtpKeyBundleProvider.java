package com.qualevik.fido.client.sdk.otp;

import android.os.Bundle;
import android.util.Base64;

import com.qualevik.fido.client.sdk.authMan.OperationState;
import com.qualevik.fido.client.sdk.exts.ExtensionProvider;
import com.qualevik.fido.client.sdk.exts.ExtensionRegistry;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.uaf.client.ClientSession;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

/**
 * Handles sending the encryption public key to RPS using an Extension.
 *
 */
public class OtpKeyBundleProvider implements ExtensionProvider {

	// The registry of extension settings
	public ExtensionRegistry settings = ExtensionSettings.getSettings();

	/**
	 * Builds the extension bundle carrying the encryption public key, if OTP is enabled in the extension settings.
	 *
	 * @param entry The Operation details that may be needed in order to construct the response
	 * @return The extension bundle, or null if OTP is not enabled
	 */
	@Override
	public Bundle buildResponse(OperationState entry) {
		
		// Any stored value other than "true" (ignoring case), or a missing setting, leaves OTP
		// disabled and no key is sent.
		boolean enabled = Boolean.parseBoolean(settings.getStringOrDefault("com.qualevik.sdk.otpEnabled", "false"));

		if (enabled) {
			
			Bundle operationExtensions = new Bundle();
			try {
				String publicKeyBase64 = generateEncryptionKey();
				// Set this value in the extension bundle
				operationExtensions.putString("com.qualevik.sdk.otpEncryptionKey", publicKeyBase64);

				return operationExtensions;

			} catch (Exception e) {
				// A key generation failure is not reported as a missing extension; it surfaces to
				// the caller as an unchecked exception.
				throw new RuntimeException("Failed to generate confirmation OTP encryption key", e);
			}
			
		} else {
			
			// Returning null means this provider contributes no extension to the operation.
			return null;
			
		}
		
	}

	/**
	 * Generates an encryption key pair, unless the client session already holds one. The key pair is kept in the
	 * client session.
	 *
	 * @return The base 64 encoded public key
	 */
	private String generateEncryptionKey() throws Exception {

		// The key pair is reused for the whole client session, so every request in that session
		// sends the same public key.
		KeyPair keypair = ClientSession.getInstance().getKeyPair();
		if (keypair == null) {
			KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
			kpg.initialize(2048);
			keypair = kpg.generateKeyPair();
			ClientSession.getInstance().setKeyPair(keypair);
		}

		// URL-safe alphabet with no line breaks, so the value can sit in the extension as a single
		// line.
		return Base64.encodeToString(keypair.getPublic().getEncoded(), Base64.URL_SAFE | Base64.NO_WRAP);
	}

}
