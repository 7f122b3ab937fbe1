/*
 * Declares how authentication is started on an authenticator group within a session. Progress
 * comes back through the nested callback, whose authenticator-list and paged-UI notifications
 * carry an int ticket. The operation can also be cancelled, since the interface extends
 * CancellableOperation.
 */
package com.qualevik.fido.client.sdk.authMan;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.auth.AuthenticationResult;
import com.qualevik.fido.client.sdk.ui.AuthenticationPagedUIAuthenticator;

public interface AuthenticationFlow extends CancellableOperation {
    interface AuthenticationFlowCallback {
        void onAuthenticatorsReady(int ticket, GroupedItems<AuthenticationResult> authenticators);
        void onPagedUiReady(int ticket, AuthenticationPagedUIAuthenticator pagedUIAuthenticator);
        void onAuthenticationAttemptFailed(com.qualevik.fido.client.sdk.model.Authenticator authenticator, Bundle extensionData);
        void onAuthenticationComplete();
        void onAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error error);
    }

    void startAuthentication(AuthenticatorGroup grouped, AuthenticationSession session, AuthenticationFlowCallback callback);
}
