/*
 * Base of the typed ASM responses, which add their own responseData beside statusCode and exts.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * ASM response: the status code (0 is OK) and the optional extensions.
 */
public class AsmResponse {

	public short statusCode;
	public Extension[] exts;
}
