/*
 * Identifies one running authentication and its authenticator.
 */
package com.qualevik.sdk.authenticator.controller;

/**
 * One running authentication: its instance and the authenticator it belongs to.
 */
public interface AuthenticationInstance {

	String getInstanceId();

	String getAuthenticatorId();
}
