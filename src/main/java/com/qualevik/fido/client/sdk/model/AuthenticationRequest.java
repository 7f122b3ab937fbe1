/*
 * Adds transactions to the challenge and policy inherited from UafRequestWithPolicy.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * UAF AuthenticationRequest, with the optional transactions to confirm.
 */
public class AuthenticationRequest extends UafRequestWithPolicy {

	public Transaction[] transaction;
}
