/*
 * Typed Authenticate request; setArgs narrows the generic args to AuthenticateIn.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * ASM Authenticate request, with its AuthenticateIn args.
 */
public class AuthenticateAsmRequest extends AsmRequest {

	public AuthenticateIn args;

	@Override
	public void setArgs(IAsmRequestArgs args) {
		// Any other IAsmRequestArgs type throws ClassCastException here.
		this.args = (AuthenticateIn) args;
	}
}
