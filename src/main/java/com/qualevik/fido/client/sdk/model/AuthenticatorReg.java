/*
 * Copies an Authenticator through its copy constructor and adds a registered flag.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * An authenticator with a flag telling whether the user has registered with it.
 */
public class AuthenticatorReg extends Authenticator {

	/**
	 * False until setRegistered is called, so a fresh wrapper always reads as not registered.
	 */
	public boolean registered;

	public AuthenticatorReg(Authenticator authenticator) {
		super(authenticator);
	}

	public boolean isRegistered() {
		return registered;
	}

	public void setRegistered(boolean registered) {
		this.registered = registered;
	}
}
