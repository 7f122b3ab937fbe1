/*
 * Combines the external UAF authentication, authentication and user lock warning listener
 * callbacks into one type, and adds a reset notification.
 */
package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.core.IAuthenticationListener;
import com.qualevik.fido.client.sdk.core.IExternalUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IUserLockWarningListener;

/**
 * Callback for any of the authentication flow results.
 */
public interface AuthResetCallback extends IExternalUafAuthenticationCallback,IAuthenticationListener,
		IUserLockWarningListener {

	/**
	 * The only method this type adds beyond its three parent interfaces.
	 */
	public void onReset();

}
