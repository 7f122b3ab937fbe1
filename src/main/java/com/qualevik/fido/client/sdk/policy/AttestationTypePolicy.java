/*
 * Matcher that accepts an authenticator when the criteria list no attestation types, or when any
 * listed type equals any attestation type the authenticator reports.
 */
package com.qualevik.fido.client.sdk.policy;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class AttestationTypePolicy implements AuthenticatorMatcher2 {
	@Override
	public boolean matches(Authenticator authenticator,
			MatchCriteria criteria, Bundle bundle) {
        if (criteria.attestationTypes == null) {
            return true;
        } else {
            // Nested search over the criteria types and the authenticator's types, where the first
            // equal pair returns true. An empty criteria list falls through to false.
            for (int attType : criteria.attestationTypes) {
                short[] authATs = authenticator.getAttestationTypes();
                for (short authAT : authATs) {
                    if (authAT == attType) {
                        return true;
                    }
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
