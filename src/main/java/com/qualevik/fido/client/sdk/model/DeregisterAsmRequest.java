/*
 * Typed Deregister request; setArgs narrows the generic args to DeregisterIn.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * ASM Deregister request, with its DeregisterIn args.
 */
public class DeregisterAsmRequest extends AsmRequest {

	public DeregisterIn args;

	@Override
	public void setArgs(IAsmRequestArgs args) {
		// Any other IAsmRequestArgs type throws ClassCastException here.
		this.args = (DeregisterIn) args;
	}
}
