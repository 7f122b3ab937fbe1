/*
 * A cancellable authentication flow, started with a session, the policy matches and a callback for
 * the result or a reset.
 */
package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.authMan.AuthenticationSession;
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;
import com.qualevik.fido.client.sdk.policy.PolicyMatches;

public interface AuthenticationOperation extends IUafCancellableClientOperation
{
	void startOperation(AuthenticationSession session, PolicyMatches matches, AuthResetCallback callback);
}
