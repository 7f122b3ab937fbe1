/*
 * Entry points that start authentication. Two take an app ID and report to a UAF callback, one
 * plain and one extended. The third takes a username and an AuthenticationCallback, and each also
 * takes extras and an authenticator filter.
 */
package com.qualevik.fido.client.sdk.auth;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.AuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationExCallback;

public interface AuthenticationLauncher 
{
	void authenticateUaf(String appId, Bundle extras, IFidoSdk.AuthenticatorFilter filter, IUafAuthenticationCallback callback);
	void authenticateUafEx(String appId, Bundle extras, IFidoSdk.AuthenticatorFilter filter, IUafAuthenticationExCallback callback);
	void authenticate(String username, Bundle extras, IFidoSdk.AuthenticatorFilter filter, AuthenticationCallback callback);
}
