/*
 * attestationType is a primitive short, so it is 0 unless set.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * ASM RegisterIn: the args of a Register request.
 */
public class RegisterIn implements IAsmRequestArgs {

	public String appID;
	public String username;
	public String finalChallenge;
	public short attestationType;
}
