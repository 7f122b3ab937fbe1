/*
 * Both fields are public and stay null unless set; subclasses add their own operation's data.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * A UAF request that carries a server challenge and an authenticator policy (registration and
 * authentication requests).
 */
public class UafRequestWithPolicy extends UafProtocolMessageBase {

	public String challenge;
	public Policy policy;
}
