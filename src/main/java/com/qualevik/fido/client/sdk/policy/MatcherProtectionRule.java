/*
 * Policy rule that accepts an authenticator when the criterion sets no matcherProtection or shares
 * at least one bit with it, e.g. criterion 0x2 matches 0x6 but not 0x1.
 */
package com.qualevik.fido.client.sdk.policy;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class MatcherProtectionRule implements AuthenticatorMatcher2 {

	@Override
    public void initialize(Bundle extensions) {}

	@Override
	public boolean matches(Authenticator authenticator, MatchCriteria matchCriteria, Bundle extensions) {

		if (matchCriteria.matcherProtection == null) {
			return true;
		}

		return ((authenticator.getMatcherProtection() & matchCriteria.matcherProtection) != 0);
	}

}
