/*
 * Adds fcParams and the registration assertions to the inherited header.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * UAF RegistrationResponse.
 */
public class RegistrationResponse extends UafProtocolMessageBase {

	public String fcParams;
	public AuthenticatorRegistrationAssertion[] assertions;
}
