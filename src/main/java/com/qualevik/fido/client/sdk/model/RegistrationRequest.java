/*
 * Adds the user name to the challenge and policy of UafRequestWithPolicy.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * UAF RegistrationRequest.
 */
public class RegistrationRequest extends UafRequestWithPolicy {

	public String username;
}
