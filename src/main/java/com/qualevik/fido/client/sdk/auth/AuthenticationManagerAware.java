package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorHost;

/**
 * This interface is intended to be implemented by classes that receive
 * an authenticator host instance.
 *
 */
public interface AuthenticationManagerAware {
	
	/**
	 * Receives the authenticator host.
	 * 
	 * @param manager the new authenticator host
	 */
	public void onResult(AuthenticatorHost manager);

}
