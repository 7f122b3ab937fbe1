/*
 * Public data fields for one registration assertion; tcDisplayPNGCharacteristics and exts stay
 * null unless set.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * One registration assertion (a base64url TLV UAFV1_REG_ASSERTION) of a RegistrationResponse.
 */
public class AuthenticatorRegistrationAssertion {

	public String assertionScheme;
	public String assertion;
	public DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
	public Extension[] exts;
}
