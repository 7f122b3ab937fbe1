package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.auth.AuthenticationManagerAware;
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract authenticator manager, intended as the base class for general purpose authenticator managers.
 * Maintains a map of authenticator entries keyed by AAID.
 *
 * Implements the startRegistration, startAuthentication and startDeregistration methods, which can
 * be called on a per-group basis to trigger UAF operations for a particular authenticator set.
 */
public abstract class AbstractAuthenticatorManager<T extends AuthenticatorEntry> implements AuthenticatorHost {

    /**
     * Keyed by AAID, so a second holder with the same AAID replaces the first.
     */
    public Map<String, AuthenticatorEntry2<T>> authenticatorsByAaid = new HashMap<>();

    public CancellableOperation currentOperation;

    /**
     * Register an authenticator which is managed by this host.
     *
     * @param authenticator An authenticator that is now managed by this host
     */
    @Override
    public void addHolder(AuthenticatorEntry2 authenticator) {
        authenticatorsByAaid.put(authenticator.getAuthenticator().getAuthenticator().getAaid(), authenticator);
    }

    /**
     * Trigger a cancellation request on the currently running operation, if any.
     */
    @Override
    public void cancelAuthenticationUI() {
        IUafCancellableClientOperation operation = this.currentOperation;
        if (operation != null) {
            operation.cancelAuthenticationUI();
        }
    }

    /**
     * Get all authenticators which are controlled by this authenticator manager.
     *
     * @return Array of all authenticators in registry
     */
    @Override
    public AuthenticatorEntry2<T>[] getHolders() {
        // Array order follows HashMap iteration order, not insertion order.
        AuthenticatorEntry2<T>[] authenticatorArray = new AuthenticatorEntry2[authenticatorsByAaid.size()];
        authenticatorArray = authenticatorsByAaid.values().toArray(authenticatorArray);

        return authenticatorArray;
    }

    /**
     * Get a registered authenticator holder for the provided AAID, or return null
     * if there is no such authenticator.
     *
     * @param aaid The AAID to retrieve an authenticator for
     *
     * @return The authenticator for that AAID, if any
     */
    @Override
    public AuthenticatorEntry2<T> getHolder(final String aaid) {
        AuthenticatorEntry2<T> authenticator = authenticatorsByAaid.get(aaid);

        return authenticator;
    }

    @Override
    public void startRegistration(AuthenticatorGroup group, RegistrationOptions options, RegistrationFlow.RegistrationCallback callback) {
        RegistrationFlow registrationOperation = createRegistrationOperation();
        // Recorded before starting so cancellation and notifyResult reach the operation while it
        // runs; it replaces any earlier operation.
        currentOperation = registrationOperation;

        registrationOperation.startRegistration(group, options, callback);
    }

    @Override
    public void startAuthentication(AuthenticatorGroup group, AuthenticationSession session, AuthenticationFlow.AuthenticationFlowCallback callback) {
        AuthenticationFlow authenticationOperation = createAuthenticationOperation();
        currentOperation = authenticationOperation;

        authenticationOperation.startAuthentication(group, session, callback);
    }

    @Override
    public void startDeregistration(DeregistrationRequest2 deregRequest, DeregistrationFlow.DeregistrationCallback callback) {
        DeregistrationFlow deregistrationOperation = createDeregistrationOperation();
        currentOperation = deregistrationOperation;
        ((AuthenticationManagerAware) deregistrationOperation).onResult(this);
        deregistrationOperation.startDeregistration(deregRequest, callback);
    }

    @Override
    public void notifyResult(int resultCode, String notificationType, CancellableOperation.OperationCallback callback) {
        // Copied to a local so the null check and the call use the same reference.
        CancellableOperation operation = this.currentOperation;
        if (operation != null) {
            operation.notifyResult(resultCode, notificationType, callback);
        } else {
            // With no operation recorded, the callback is still answered, with null.
            callback.onComplete(null);
        }
    }

    public abstract RegistrationFlow createRegistrationOperation();
    public abstract AuthenticationFlow createAuthenticationOperation();
    public abstract DeregistrationFlow createDeregistrationOperation();
}
