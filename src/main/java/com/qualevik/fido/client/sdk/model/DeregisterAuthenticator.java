/*
 * Pair of aaid and keyID, built either empty or with both values.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * One authenticator (aaid) and key to deregister; an empty keyID means all keys of the aaid.
 */
public class DeregisterAuthenticator {

	public String aaid;
	public String keyID;

	/**
	 * Leaves both fields null.
	 */
	public DeregisterAuthenticator() {
	}

	public DeregisterAuthenticator(String aaid, String keyID) {
		this.aaid = aaid;
		this.keyID = keyID;
	}
}
