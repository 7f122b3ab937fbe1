/*
 * Typed Register request; setArgs narrows the generic args to RegisterIn.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * ASM Register request, with its RegisterIn args.
 */
public class RegisterAsmRequest extends AsmRequest {

	public RegisterIn args;

	@Override
	public void setArgs(IAsmRequestArgs args) {
		// Any other IAsmRequestArgs type throws ClassCastException here.
		this.args = (RegisterIn) args;
	}
}
