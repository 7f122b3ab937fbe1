/*
 * Extends the UAF authenticator entry with the ADoS SDK authenticator that backs it, so one entry
 * carries both the protocol description and the SDK object.
 */
package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.sdk.authenticator.Authenticator;

public class AdosAuthenticatorEntry extends AuthenticatorEntry {

	public Authenticator adosAuthenticator;

	public AdosAuthenticatorEntry(com.qualevik.fido.client.sdk.model.Authenticator uafAuthenticator, Authenticator authenticator) {
		super(uafAuthenticator);
		this.adosAuthenticator = authenticator;
	}

	public Authenticator getAdosAuthenticator() {
		return adosAuthenticator;
	}
}
