/*
 * Adds the Register output to the shared status and extensions; registration parses the ASM's JSON
 * answer into this type.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * ASM response to a Register request.
 */
public class RegisterAsmResponse extends AsmResponse {

	public RegisterOut responseData;

	/** ASM RegisterOut: the base64url registration assertion and its scheme. */
	public static class RegisterOut {
		public String assertion;
		public String assertionScheme;
	}
}
