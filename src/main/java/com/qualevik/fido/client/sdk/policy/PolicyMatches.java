/*
 * Holds the final policy matches as an array copied from the given list. It offers the
 * authenticator groups per match, a log string, and lookup of the accepted index for an
 * authenticator combination.
 */
package com.qualevik.fido.client.sdk.policy;

import com.qualevik.fido.client.sdk.model.Authenticator;

import java.util.List;

public class PolicyMatches {

	public PolicyMatch[] matches;

	public PolicyMatches(List<PolicyMatch> matches) {
		this.matches = matches.toArray(new PolicyMatch[matches.size()]);
	}

	public Authenticator[][] getAuthenticatorGroups() {
		Authenticator[][] authenticators = new Authenticator[matches.length][];
		for (int i = 0 ; i < matches.length ; i++) {
			authenticators[i] = matches[i].getAuthenticators();
		}
		return authenticators;
	}

	public PolicyMatch[] getMatches() {
		return matches;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[Policy matches: ");
		for (PolicyMatch match : matches) {
			sb.append(match.toString());
			sb.append(" ");
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Returns the accepted index of the first match whose AAIDs equal the given ones position by
	 * position, or -1 if none does. Order matters, so [A, B] does not find a match stored as [B,
	 * A].
	 */
	public int indexOfMatch(Authenticator[] authenticators) {
		for (PolicyMatch match : matches) {
			if (sameAaids(authenticators, match.getAuthenticators())) {
				return match.getAcceptedIndex();
			}
		}
		return -1;
	}

	private boolean sameAaids(Authenticator[] authenticators1, Authenticator[] authenticators2) {
		if (authenticators1.length != authenticators2.length) {
			return false;
		}
		for (int i = 0 ; i < authenticators1.length ; i++) {
			if (!authenticators2[i].getAaid().equals(authenticators1[i].getAaid())) {
				return false;
			}
		}
		return true;
	}
	
}
