/*
 * Matcher that accepts an authenticator when the criteria name no assertion schemes, or when its
 * scheme equals a listed one. Unlike the AAID matcher this comparison is case-sensitive, and
 * initialization holds no state.
 */
package com.qualevik.fido.client.sdk.policy;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class AssertionSchemePolicy implements AuthenticatorMatcher2 {
	@Override
	public boolean matches(Authenticator authenticator,
			MatchCriteria criteria, Bundle bundle) {
        if (criteria.assertionSchemes == null) {
            return true;
        } else {
            for (String scheme : criteria.assertionSchemes) {
                if (authenticator.getAssertionScheme().equals(scheme)) {
                    return true;
                }
            }
            return false;
        }
	}

	@Override
	public void initialize(Bundle bundle) {
		// Nothing to do for this matching policy.
	}
}
