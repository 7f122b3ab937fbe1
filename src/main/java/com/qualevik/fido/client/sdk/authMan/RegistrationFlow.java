package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.reg.RegistrationItem;
import com.qualevik.fido.client.sdk.ui.RegistrationPagedUIAuthenticator;

/**
 * Interface implemented by objects that can be used to start a registration action.
 */
public interface RegistrationFlow extends CancellableOperation {
    interface RegistrationCallback {
        /**
         * Registrations and the paged UI are reported with a ticket so the caller can match them
         * to this run; failures report an Error object.
         */
        void onRegistrationsReady(int ticket, GroupedItems<RegistrationItem> registrations);
        void onRegistrationPagedUiReady(int ticket, RegistrationPagedUIAuthenticator pagedUi);
        void onRegistrationFailed(com.qualevik.fido.client.sdk.core.Error error);
    }

    /**
     * Start the registration operation. The result of the operation will be provided to the callback object.
     *
     * @param group the authenticator group to register on
     * @param options the options for the registration operation
     * @param callback the callback for registration progress notifications
     */
    void startRegistration(AuthenticatorGroup group, RegistrationOptions options, RegistrationCallback callback);
}
