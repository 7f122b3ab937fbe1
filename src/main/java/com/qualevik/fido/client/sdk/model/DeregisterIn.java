/*
 * Names one appID and one keyID per request.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * ASM DeregisterIn: the args of a Deregister request.
 */
public class DeregisterIn implements IAsmRequestArgs {

	public String appID;
	public String keyID;
}
