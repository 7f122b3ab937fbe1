/*
 * Matcher that accepts any authenticator when the criteria give no key-protection mask, and
 * otherwise requires the authenticator's key-protection bits to overlap that mask in at least one
 * bit.
 */
package com.qualevik.fido.client.sdk.policy;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class KeyProtectionPolicy implements AuthenticatorMatcher2 {
	@Override
	public boolean matches(Authenticator authenticator,
			MatchCriteria criteria, Bundle bundle) {
        if (criteria.keyProtection == null) {
            return true;
        } else {
            int keyProtection = authenticator.getKeyProtection();
            return 0 != (keyProtection & criteria.keyProtection);
        }
	}

	@Override
	public void initialize(Bundle bundle) {
		// Nothing to do for this matching policy.
	}
}
