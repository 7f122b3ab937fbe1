/*
 * Pairs an authenticator combination with the index of the policy accepted set it satisfied.
 * evaluate uses the set's position for AAID policies and 0 for open ones, and toString lists the
 * index and the AAIDs for logging.
 */
package com.qualevik.fido.client.sdk.policy;

import com.qualevik.fido.client.sdk.model.Authenticator;

public class PolicyMatch {

	public Authenticator[] authenticators;
	public int acceptedIndex;

	public PolicyMatch(int acceptedIndex, Authenticator[] authenticators) {
		this.acceptedIndex = acceptedIndex;
		this.authenticators = authenticators;
	}

	public int getAcceptedIndex() {
		return acceptedIndex;
	}

	public Authenticator[] getAuthenticators() {
		return authenticators;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[Policy accepted index: ");
		sb.append(acceptedIndex);
		sb.append(". Matching authenticators: ");
		for (Authenticator authenticator : authenticators) {
			sb.append(authenticator.getAaid());
			sb.append(" ");
		}
		sb.append("]");
		return sb.toString();
	}
	
}
