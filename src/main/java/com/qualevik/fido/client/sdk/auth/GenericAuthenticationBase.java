/*
 * Base for authentication operations over an AuthenticatorGroup. startAuthentication looks up each
 * aaid of the group with findAuthenticator and wraps each one in an AuthenticationResult. It then
 * records the group, session and flow callback, which subclasses read through the getters.
 */
package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.authMan.AbstractAuthenticationOperation;
import com.qualevik.fido.client.sdk.authMan.AuthenticationFlow;
import com.qualevik.fido.client.sdk.authMan.AuthenticationSession;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorEntry;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorEntry2;
import com.qualevik.fido.client.sdk.core.Error;

import java.util.ArrayList;
import java.util.List;

public abstract class GenericAuthenticationBase<T extends AuthenticatorEntry> extends AbstractAuthenticationOperation implements AuthenticationFlow{

    public AuthenticationSession sessionState;
    public AuthenticationFlowCallback callback;
    /**
     * Appended to by each startAuthentication call and not cleared here, it holds one result per
     * aaid in group order.
     */
    public List<AuthenticationResult<T>> authenticators = new ArrayList<>();

    @Override
    public void startAuthentication(AuthenticatorGroup group, AuthenticationSession sessionState, AuthenticationFlowCallback callback) {

        for(String aaid : group.getAaidArray()) {

            AuthenticatorEntry2 authenticator;
            try {
                authenticator = findAuthenticator(group, aaid);
            } catch(Exception e) {
                callback.onAuthenticationFailed(Error.UNEXPECTED_ERROR);
                return;
            }

            AuthenticationResult<T> authResult = new AuthenticationResult<>();
            authResult.authenticator = authenticator;
            authenticators.add(authResult);
        }

        setGroup(group);
        this.sessionState = sessionState;
        this.callback = callback;
    }

    public AuthenticationFlowCallback getCallback() {
        return callback;
    }

    public AuthenticationSession getSessionState() {
        return sessionState;
    }

    public List<AuthenticationResult<T>> getAuthenticators() {
        return authenticators;
    }

}
