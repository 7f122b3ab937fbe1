/*
 * Maps an authenticator AAID to a lowercase factor name. getFactorName looks up the binding in
 * AuthenticatorRegistry, requires that the AAID is supported, asks UIHelper for the
 * authenticator's factor and passes it to factorToName. An unknown or unsupported AAID raises
 * IllegalArgumentException instead of returning a name.
 */
package com.qualevik.fido.client.sdk.exts;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorEntry;
import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.ui.UIHelper;
import com.qualevik.sdk.authenticator.Authenticator;

public class FactorNameProvider implements FactorNameSource {

	/**
	 * These constants are the exact strings returned to callers, one per handled factor.
	 */
	private static final String FACTOR_PASSCODE = "passcode";
	private static final String FACTOR_FACE = "face";
	private static final String FACTOR_EYE = "eye";
	private static final String FACTOR_FINGERPRINT = "finger";
	private static final String FACTOR_VOICE = "voice";
	private static final String FACTOR_PATTERN = "pattern";
	private static final String FACTOR_SILENT = "silent";
	private static final String FACTOR_OTP = "otp";
	private static final String FACTOR_HAND = "hand";

	@Override
	public String getFactorName(String aaid) {
        AuthenticatorEntry authenticatorEntry = AuthenticatorRegistry.getInstance().getBinding(aaid);
        if (authenticatorEntry == null) {
            throw new IllegalArgumentException("Trying to get factor name for authenticator with AAID: " + aaid + ". Authenticator was not found.");
        }

        // Checked only after the binding is found, so an unknown AAID reports "not found" rather
        // than "not an SDK authenticator".
        if (!AuthenticatorRegistry.getInstance().isSupported(aaid)) {
            throw new IllegalArgumentException("Trying to get factor name for authenticator with AAID: " + aaid + ". Authenticator is not an SDK authenticator.");
        }

        Authenticator.Factor factor = UIHelper.getFactor(authenticatorEntry.getAuthenticator());
		return factorToName(factor);
	}

	/**
	 * Each of the nine handled factors maps to its constant; any other enum value returns null,
	 * and a null factor throws NullPointerException at the switch.
	 */
	public String factorToName(Authenticator.Factor factor) {
		String factorName = null;
		switch (factor) {
			case PASSCODE:
				factorName = FACTOR_PASSCODE;
				break;
			case FACE:
				factorName = FACTOR_FACE;
				break;
			case EYE:
				factorName = FACTOR_EYE;
				break;
			case FINGERPRINT:
				factorName = FACTOR_FINGERPRINT;
				break;
			case VOICE:
				factorName = FACTOR_VOICE;
				break;
			case PATTERN:
				factorName = FACTOR_PATTERN;
				break;
			case SILENT:
				factorName = FACTOR_SILENT;
				break;
			case OTP:
				factorName = FACTOR_OTP;
				break;
			case HAND:
				factorName = FACTOR_HAND;
				break;
		}
		return factorName;
	}
}
