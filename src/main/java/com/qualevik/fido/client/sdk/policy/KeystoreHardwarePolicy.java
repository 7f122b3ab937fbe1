/*
 * Matcher driven by the extension setting com.qualevik.sdk.keystore.hardware.only, which
 * initialize reads with a default of false. When that setting is on and the criteria name AAIDs,
 * an authenticator passes only if the bit with value 2 is set in its key-protection mask.
 */
package com.qualevik.fido.client.sdk.policy;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class KeystoreHardwarePolicy implements AuthenticatorMatcher2 {

    private boolean hardwareOnly;

	@Override
	public boolean matches(Authenticator authenticator,
			MatchCriteria criteria, Bundle bundle) {

        // Only restrict when hardware-only keys are required and the criteria name AAIDs.
        if (criteria.aaid == null || !hardwareOnly) {
			return true;
        }

        int keyProtection = authenticator.getKeyProtection();
        return 0 != (keyProtection & 2);
    }

	@Override
	public void initialize(Bundle bundle) {

        String value = ExtensionSettings.getSettings().getStringOrDefault(
                "com.qualevik.sdk.keystore.hardware.only",
                "false");

        // Boolean.parseBoolean yields true only for "true" ignoring case, so any other setting
        // value leaves the restriction off.
        hardwareOnly = Boolean.parseBoolean(value);
	}

}
