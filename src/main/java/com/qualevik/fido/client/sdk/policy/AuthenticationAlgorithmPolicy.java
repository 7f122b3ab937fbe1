/*
 * Matcher that accepts an authenticator when the criteria list no authentication algorithms, or
 * when its single algorithm value equals a listed one. A non-null empty list matches nothing, and
 * initialization holds no state.
 */
package com.qualevik.fido.client.sdk.policy;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class AuthenticationAlgorithmPolicy implements AuthenticatorMatcher2 {
	@Override
	public boolean matches(Authenticator authenticator,
			MatchCriteria criteria, Bundle bundle) {
        if (criteria.authenticationAlgorithms== null) {
            return true;
        } else {
            for (Integer accAlg : criteria.authenticationAlgorithms) {
                if (authenticator.getAuthenticationAlgorithm() == accAlg) {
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
