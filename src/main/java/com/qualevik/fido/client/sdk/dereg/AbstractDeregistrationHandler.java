/*
 * Holds the authenticator session shared by the deregistration handlers: onResult stores it and
 * getSession returns it, so onResult must run before any step that reads the session.
 */
package com.qualevik.fido.client.sdk.dereg;

import com.qualevik.fido.client.sdk.auth.AuthenticationManagerAware;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorHost;
import com.qualevik.fido.client.sdk.authMan.DeregistrationFlow;

public abstract class AbstractDeregistrationHandler implements DeregistrationFlow, AuthenticationManagerAware {

    public AuthenticatorHost session;

    public AuthenticatorHost getSession() {
        return session;
    }

    @Override
    public void onResult(AuthenticatorHost session) {
        this.session = session;
    }
}
