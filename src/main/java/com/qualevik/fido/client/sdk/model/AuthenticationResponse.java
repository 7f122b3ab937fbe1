/*
 * Adds fcParams and the signing assertions to the inherited header.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * UAF AuthenticationResponse.
 */
public class AuthenticationResponse extends UafProtocolMessageBase {

	public String fcParams;
	public AuthenticatorSignAssertion[] assertions;
}
