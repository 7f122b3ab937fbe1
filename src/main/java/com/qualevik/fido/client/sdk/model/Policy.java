/*
 * accepted is an array of MatchCriteria arrays, while disallowed is a flat array.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * A UAF policy: the accepted authenticator combinations and the disallowed authenticators.
 */
public class Policy {

	public MatchCriteria[][] accepted;
	public MatchCriteria[] disallowed;
}
