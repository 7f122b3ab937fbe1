/*
 * Matcher that accepts an authenticator when the criteria list no AAIDs, or when its AAID equals a
 * listed AAID ignoring case. A non-null empty list accepts nothing, and initialization holds no
 * state.
 */
package com.qualevik.fido.client.sdk.policy;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class AaidPolicy implements AuthenticatorMatcher2 {
	@Override
    public boolean matches(Authenticator authenticator,
    		MatchCriteria criteria, Bundle bundle) {
        if (criteria.aaid == null) {
            return true;
        } else {
            for (String aaid : criteria.aaid) {
                if (authenticator.getAaid().equalsIgnoreCase(aaid)) {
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
