/*
 * Adds the GetInfo output, a nested holder of the authenticator list, to the shared status and
 * extensions.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * ASM response to a GetInfo request.
 */
public class GetInfoAsmResponse extends AsmResponse {

	public GetInfoOut responseData;

	/** ASM GetInfoOut: the authenticators the ASM serves. */
	public static class GetInfoOut {
		/**
		 * The field name is capitalized, so code that reads it must use Authenticators exactly as
		 * written.
		 */
		public AsmAuthenticatorInfo[] Authenticators;
	}
}
