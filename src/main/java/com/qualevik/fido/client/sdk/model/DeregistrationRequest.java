package com.qualevik.fido.client.sdk.model;

/**
 * UAF DeregistrationRequest.
 */
public class DeregistrationRequest extends UafProtocolMessageBase {

	public DeregisterAuthenticator[] authenticators;
}
