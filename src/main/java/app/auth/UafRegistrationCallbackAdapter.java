/*
 * Bridges the SDK's extended registration callback to an app-side UafCallback. The three outcome
 * events are forwarded unchanged to the delegate. Paged authenticator lists are ignored, and the
 * authenticator is picked here by AAID instead of by the user.
 */
package app.auth;

import android.text.TextUtils;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticateCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationExCallback;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;

public final class UafRegistrationCallbackAdapter implements IUafRegistrationExCallback {
    public final UafCallback delegate;

    public UafRegistrationCallbackAdapter(UafCallback clientCallback) {
        delegate = clientCallback;
    }

    @Override
    public void onUafRegistrationComplete(final String description) {
        delegate.onUafRegistrationComplete(description);
    }

    @Override
    public void onUafRegistrationFailed(final Error error) {
        delegate.onUafRegistrationFailed(error);
    }

    @Override
    public void onServerData(final String serverData, final IServerDataAuthenticateCallback callback) {
        delegate.onServerData(serverData, callback);
    }

    /**
     * Nothing is shown here, because chooseAuthenticator below makes the selection.
     */
    @Override
    public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedAuthenticators) {
        // NO-OP
    }

    @Override
    public void chooseAuthenticator(final Authenticator[][] authenticators, final IChooseAuthenticatorCallback authenticatorCallback) {
        // Each group is matched on the AAID of its first entry against one fixed value. Every
        // matching group is reported through onChooseAuthenticatorComplete, so two matching groups
        // mean two calls. Failure is reported once, and only when no group matched, including when
        // the outer array is empty.
        Boolean failAuth = true;
        for (final Authenticator[] authenticator : authenticators) {
            if (TextUtils.equals(authenticator[0].getAaid(), "D409#8201")) {
                authenticatorCallback.onChooseAuthenticatorComplete(authenticator);
                failAuth = false;
            }
        }
        if (failAuth) {
            authenticatorCallback.onChooseAuthenticatorFailed("chooseAuthenticator failed");
        }
    }
}
