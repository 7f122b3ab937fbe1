/*
 * Plain public fields, like the registration assertion but without display characteristics.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * One signing assertion (a base64url TLV UAFV1_AUTH_ASSERTION) of an AuthenticationResponse.
 */
public class AuthenticatorSignAssertion {

	public String assertionScheme;
	public String assertion;
	public Extension[] exts;
}
