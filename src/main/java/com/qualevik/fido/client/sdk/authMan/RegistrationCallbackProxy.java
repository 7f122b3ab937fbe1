/*
 * Forwards registration results, authenticator choice and server data requests to whichever
 * delegates the constructor set. Any call whose delegate is null is skipped without notice.
 */
package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.core.IChooseAuthenticator;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IExternalUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticate;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticateCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationExCallback;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;

public class RegistrationCallbackProxy implements IExternalUafRegistrationCallback, IChooseAuthenticator, IServerDataAuthenticate {

    /**
     * A basic registration callback serves as both the choose and the registration delegate;
     * server data stays unset, so onServerData does nothing.
     */
    public RegistrationCallbackProxy(IUafRegistrationCallback cb) {
        chooseDelegate = cb;
        registrationDelegate = cb;
        serverDataDelegate = null;
    }

    /**
     * The extended callback fills all three delegates from the same object.
     */
    public RegistrationCallbackProxy(IUafRegistrationExCallback cb) {
        chooseDelegate = cb;
        registrationDelegate = cb;
        serverDataDelegate = cb;

    }

    /**
     * The delegates are public and mutable, so a caller may replace them or set them to null after
     * construction; a null delegate drops its calls without error.
     */
    public IExternalUafRegistrationCallback registrationDelegate;
    public IChooseAuthenticator chooseDelegate;
    public IServerDataAuthenticate serverDataDelegate;

    @Override
    public void onUafRegistrationComplete(String mid) {
        if (registrationDelegate != null) {
            registrationDelegate.onUafRegistrationComplete(mid);
        }
    }

    @Override
    public void onUafRegistrationFailed(com.qualevik.fido.client.sdk.core.Error error) {
        if (registrationDelegate != null) {
            registrationDelegate.onUafRegistrationFailed(error);
        }
    }

    @Override
    public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback callback) {
        if (chooseDelegate != null) {
            chooseDelegate.chooseAuthenticator(authenticators, callback);
        }

    }

    @Override
    public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
        if (chooseDelegate != null) {
            chooseDelegate.onPagedUIAuthenticatorsReady(pagedUIAuthenticators);
        }
    }

    /**
     * With no server data delegate the supplied callback is never invoked, so whoever waits on it
     * gets no reply from here.
     */
    @Override
    public void onServerData(String mid, IServerDataAuthenticateCallback callback) {
        if (serverDataDelegate != null) {
            serverDataDelegate.onServerData(mid, callback);
        }

    }
}
