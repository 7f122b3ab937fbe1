/*
 * Adds the Authenticate output to the shared status code and extensions; the nested class holds
 * what the ASM returned.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * ASM response to an Authenticate request.
 */
public class AuthenticateAsmResponse extends AsmResponse {

	public AuthenticateOut responseData;

	/** ASM AuthenticateOut: the base64url signing assertion and its scheme. */
	public static class AuthenticateOut {
		public String assertion;
		public String assertionScheme;
	}
}
