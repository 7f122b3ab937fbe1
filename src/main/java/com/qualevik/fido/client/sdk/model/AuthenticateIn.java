/*
 * Public fields only; keyIDs and transaction are arrays that stay null unless set.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * ASM AuthenticateIn: the args of an Authenticate request.
 */
public class AuthenticateIn implements IAsmRequestArgs {

	public String appID;
	public String[] keyIDs;
	public String finalChallenge;
	public Transaction[] transaction;
}
