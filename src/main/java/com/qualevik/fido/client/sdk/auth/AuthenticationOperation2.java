/*
 * Drives one authentication operation from policy matches to a JSON response. startOperation picks
 * an authenticator set, either directly or through the chooser callback; startWithAuthenticators
 * then builds the session's groups, and authenticate runs each group's manager in turn.
 * onAuthenticatorsReady collects each group's results, and after the last group, extension
 * processing and completeAuthentication produce the response. Extension processing and manager
 * calls report back through callbacks, so the flow continues in those methods rather than by
 * returning. Failures go through onAuthenticationFailed, which may move the failing authenticator
 * to another manager and restart with the same set before it reports the error.
 */
package com.qualevik.fido.client.sdk.auth;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.AuthenticationFlow;
import com.qualevik.fido.client.sdk.authMan.AuthenticationSession;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorEntry2;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorHost;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.authMan.GroupedItems;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionRegistry2;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.policy.PolicyMatches;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.AuthenticationPagedUIAuthenticator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import com.qualevik.fido.client.sdk.log.MessageBuilder;

/**
 * Handles an authentication session. This class implements both {@code IChooseAuthenticatorCallback} and
 * {@code AuthenticationFlowCallback} to be notified when an authenticator is chosen and when the
 * authentication flows complete.
 */
public class AuthenticationOperation2
    implements
        AuthenticationOperation,
        IChooseAuthenticatorCallback,
        AuthenticationFlow.AuthenticationFlowCallback {

    // Data binding references
    public AuthenticationSession session;
    /**
     * Holds the filtered matches; its groups are both the choices offered to the user and the sets
     * that a selection is validated against.
     */
    public PolicyMatches policy;
    /**
     * Receives the terminal complete or failed result, plus attempt-failed and lock-warning
     * notices.
     */
    public AuthResetCallback callback;

    // State references
    public Authenticator[] selectedAuthenticators;
    /**
     * Written by cancelAuthenticationUI and read by authenticate; volatile, so a cancel from
     * another thread is seen when the next group is about to start.
     */
    public volatile boolean cancelPending;
    /**
     * True only between handing a group to its manager and that manager reporting back; it decides
     * whether a cancel is forwarded or deferred.
     */
    public boolean authenticationInProgress;
    /**
     * Set once extension processing succeeds; it is not cleared on a retry, so a restarted attempt
     * skips the extension step.
     */
    public boolean extensionsGenerated = false;

    // Process references
    public int managerIndex;
    /**
     * The manager the failing authenticator had before the first alternative was tried; it is
     * restored to the registry entry when no alternative is left.
     */
    public AuthenticatorHost initialManager;
    /**
     * Built on the first qualifying access-denied failure and kept for later retries, with
     * managerIndex pointing at the manager currently being tried.
     */
    public List<AuthenticatorHost> alternativeManagers;

    // Dependency references
    public Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    @Override
    public void startOperation(AuthenticationSession session, PolicyMatches policy, AuthResetCallback callback) {
        try {
            // The fields are stored before selection because selectAuthenticatorSet and the
            // chooser callbacks read them.
            this.session = session;
            this.callback = callback;
            this.policy = policy;

            selectAuthenticatorSet();

        } catch (UafProcessingException e) {
            Logger.error("Authentication failed. Error: [" + e.getError() + "]");
            notifyFailure(e.getError(), callback);

        } catch (Throwable t) {
            // Generic exception - return a generic error to the client
            MessageBuilder.logError("Exception thrown during registration", t);
            // Any other throwable, errors included, is reported as UNEXPECTED_ERROR, so the caller
            // still gets a failure call.
            notifyFailure(Error.UNEXPECTED_ERROR, callback);
        }
    }

    public void selectAuthenticatorSet() {

        // Example: one match with the setting unset runs the first group immediately. One match
        // with the setting "true", two matches, or zero matches go to the chooser instead, which
        // answers through onChooseAuthenticatorComplete or onChooseAuthenticatorFailed.
        if (policy.getMatches().length == 1 && !isAlwaysAllowAuthenticatorChoice()) {
            Logger.debug("Policy filtering resulted in one authentication set.");
            startWithAuthenticators(policy.getAuthenticatorGroups()[0]);

        } else {
            Logger.debug(policy.getMatches().length + " authenticator set(s) found. Return choice to RP app.");
            session.callbackRelay.chooseAuthenticator(policy.getAuthenticatorGroups(), this);
        }
    }

    public boolean isAlwaysAllowAuthenticatorChoice() {
        // The value is read on every call, with "false" as the default; Boolean.parseBoolean
        // accepts only "true", ignoring case, so any other text leaves the override off.
        String value = ExtensionSettings.getSettings().getStringOrDefault("com.qualevik.sdk.alwaysAllowAuthenticatorChoice", "false");
        return Boolean.parseBoolean(value);
    }

    @Override
    public void onChooseAuthenticatorComplete(Authenticator[] authners) {
        // A null selection is treated as the user cancelling; of a non-null selection, only the
        // first authenticator's AAID is logged.
        if (authners == null) {
            Logger.error("User cancelled authenticator selection");
            notifyFailure(com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED, callback);

        } else {
            Logger.debug(MessageBuilder.start("User selected authenticator with AAID: ").append(authners[0].getAaid()).toString());
            startWithAuthenticators(authners);
        }
    }

    @Override
    public void onChooseAuthenticatorComplete(Authenticator[][] authners) {
        // The two-dimensional selection belongs to paged UI, which this class does not support, so
        // this always throws.
        throw new UnsupportedOperationException("This operation must only be called in paged UI mode.");
    }

    @Override
    public void onChooseAuthenticatorFailed(String message) {
        // A null message is replaced by an empty string before it goes into the Error text.
        if (message == null) {
            message = "";
        }
        Logger.error("Unexpected error choosing authenticators. Message: " + message);
        notifyFailure(new com.qualevik.fido.client.sdk.core.Error(Error.UNEXPECTED_ERROR.getCode(), message), callback);
    }

    /**
     * Entry point both for the first attempt and for each retry after a manager swap; it rebuilds
     * the session's groups from the selected set every time.
     */
    private void startWithAuthenticators(Authenticator[] authenticators) {
        try {
            // Kept so that onAuthenticationFailed can restart with the same set without asking the
            // user again.
            selectedAuthenticators = authenticators;
            // Checks the chosen set against the policy's groups before any group is built.
            UafMessageUtils.validateAuthenticatorSet(authenticators, policy.getAuthenticatorGroups());

            AuthenticatorGroup.OperationType opType = AuthenticatorGroup.OperationType.NonTransactionOperation;
            // currentMessage must be an AuthenticationRequest; any other type throws
            // ClassCastException, which is reported below as UNEXPECTED_ERROR. A null or empty
            // transaction array keeps NonTransactionOperation.
            if (((AuthenticationRequest)session.currentMessage()).transaction != null && ((AuthenticationRequest)session.currentMessage()).transaction.length > 0) {
                opType = AuthenticatorGroup.OperationType.TransactionOperation;
            }

            session.groups = AuthenticatorGroup.buildGroups(authenticators, opType);
            // Sized to the group count; onAuthenticatorsReady appends one entry per finished
            // group.
            session.pendingGroups = new ArrayList<>(session.groups.size());
            session.operation.saveAccounts(session.groups, session.facetId);
            // Stores the chosen set's position among the policy matches in attemptCount.
            session.attemptCount = policy.indexOfMatch(authenticators);
            // Must run after the groups exist; an ADoS group without a pending transaction aborts
            // here with ADOS_COMPATIBILITY_ERROR.
            checkAdosAuthenticators(session);
            authenticate();

        } catch (UafProcessingException e) {
            Logger.error(MessageBuilder.appendError(e, MessageBuilder.start("Exception thrown while attempting to initialise authentication. Error: ["), "]"));
            notifyFailure(e.getError(), callback);

        } catch (Exception e) {
            MessageBuilder.logError("Exception thrown while attempting to initialise authentication.", e);
            notifyFailure(Error.UNEXPECTED_ERROR, callback);
        }
    }

    /**
     * Starts the session's current group, but first generates SDK extensions when that group's
     * manager is Embedded or ADoS and they haven't been generated yet. The extension result
     * re-enters this method with extensionsGenerated true, so the second pass takes the start
     * branch. For sessions with no such group, extensions are generated after the last group
     * instead.
     */
    private void authenticate() {
        AuthenticatorHost.AuthenticatorOrigin type = session.currentGroup().getManager().getSource();

        if (!this.extensionsGenerated && (type== AuthenticatorHost.AuthenticatorOrigin.Embedded || type== AuthenticatorHost.AuthenticatorOrigin.ADoS)) {
            ExtensionRegistry2.getManager().process(session, new com.qualevik.fido.client.sdk.exts.ExtensionResult() {
                @Override
                public void onResult(Exception exception) {
                    if (exception != null) {
                        MessageBuilder.logError("Exception thrown while generating SDK extensions.", exception);
                        onAuthenticationFailed(Error.UNEXPECTED_ERROR);
                    } else {
                        extensionsGenerated = true;
                        authenticate();
                    }
                }
            });
        } else {
            // A cancel that arrived while no group was running is honoured here, before the next
            // manager starts, as a USER_CANCELLED failure.
            if (cancelPending) {
                Logger.debug("Process pending cancel request. Return user cancel.");
                onAuthenticationFailed(Error.USER_CANCELLED);
            } else {
                session.currentGroup().getManager().startAuthentication(session.currentGroup(), session, this);
                // Set after startAuthentication returns, marking that a cancel should now go to
                // the manager.
                authenticationInProgress = true;
            }
        }
    }

    /**
     * Called when an authenticator group has completed. The next group is authenticated if any
     * remain; otherwise the SDK extensions are generated where needed and the authentication
     * is completed.
     *
     * @param pendingIndex
     *          The index of the completed group
     * @param pendingGroup
     *          The completed {@link AuthenticatorGroup} results
     */
    @Override
    public void onAuthenticatorsReady(int pendingIndex, GroupedItems<AuthenticationResult> pendingGroup) {
        try {
            authenticationInProgress = false;
            session.pendingGroups.add(pendingGroup);
            // Example with two groups: the first report moves groupIndex to 1, which is below 2,
            // so the next group starts; the second moves it to 2, and the operation finishes.
            session.groupIndex++;

            if (session.groupIndex < session.groups.size()) {
                // Not all groups authenticated yet so process the next group
                authenticate();

            } else {
                // Reached when no Embedded or ADoS group triggered extension generation;
                // completion waits for the extension result, and an extension error becomes an
                // UNEXPECTED_ERROR failure.
                if (!extensionsGenerated) {
                    ExtensionRegistry2.getManager().process(session, new com.qualevik.fido.client.sdk.exts.ExtensionResult() {
                        @Override
                        public void onResult(Exception exception) {
                            if (exception != null) {
                                MessageBuilder.logError("Exception thrown while generating SDK extensions.", exception);
                                onAuthenticationFailed(Error.UNEXPECTED_ERROR);
                            } else {
                                extensionsGenerated = true;
                                completeAuthentication();
                            }
                        }
                    });
                } else {
                    // With extensions already generated, they are processed again, with no result
                    // callback, only when the session carries a transaction id; completion then
                    // continues straight away.
                    if (session.transactionId != null) {
                        ExtensionRegistry2.getManager().process(session, null);
                    }
                    completeAuthentication();
                }
            }
        } catch (Exception e) {
            // Catch all exception
            MessageBuilder.logError("Exception thrown while attempting to complete authentication.", e);
            // Exceptions from this method, including those from a synchronous
            // completeAuthentication, go through the failure path, which may still try another
            // manager.
            onAuthenticationFailed(Error.UNEXPECTED_ERROR);
        }
    }

    /**
     * Builds the authentication response message from the collected {@code AuthenticatorSignAssertions}
     * and passes it to the callback.
     */
    public void completeAuthentication() {
        // The response is built before notifySuccess calls releaseSession.
        String message = createAuthenticationResponse();

        Logger.debug(message);
        Logger.debug("*****************************");
        Logger.debug("SDK UAF AUTHENTICATE COMPLETE");
        Logger.debug("*****************************");

        notifySuccess(message, callback);
    }

    public String createAuthenticationResponse() {
        Logger.debug("Create authentication response message");
        ArrayList<AuthenticatorSignAssertion> assertions = new ArrayList();

        // Assertions are flattened in group order, then in each group's item order; for groups [A,
        // B] and [C], the list is A, B, C.
        for (GroupedItems<AuthenticationResult> pending : session.pendingGroups) {
            for (AuthenticationResult flow : pending.getItems()) {
                assertions.add(flow.assertion);
            }
        }

        // A single AuthenticationResponse, built from the current request and the request id, is
        // wrapped in a one-element array, so the JSON is an array.
        AuthenticationResponse[] responses = new AuthenticationResponse[] { AuthenticationResponseBuilder.build(session.currentMessage(), session.requestId, assertions) };
        return gson.toJson(responses);
    }

    /**
     * Called when authentication fails. Retries with an alternative authenticator manager where
     * possible, otherwise returns the error.
     */
    @Override
    public void onAuthenticationFailed(Error error) {
        authenticationInProgress = false;

        // Only an access-denied error on an authenticator that the registry reports as unsupported
        // can trigger a retry; see tryAlternativeManager.
        if (tryAlternativeManager(error)) {
            Logger.debug("Re-authenticate now...");
            // The session is reset before restarting with the stored set, so the user isn't asked
            // to choose again.
            session.reset();
            startWithAuthenticators(selectedAuthenticators);

        } else {
            // A non-null initialManager means alternatives were tried; the entry goes back to its
            // original manager before the error is reported.
            if (initialManager != null) {
                Logger.debug("Reset authenticator to initial auth manager & return error.");
                AuthenticatorEntry2 entry = com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry.getInstance().getEntry(error.getAuthenticator());
                entry.setManager(initialManager);
                com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry.getInstance().addEntry(entry);
            }

            MessageBuilder.logBanner("***************************", "SDK UAF AUTHENTICATE FAILED", "***************************");
            notifyFailure(error, callback);
        }
    }

    @Override
    public void onAuthenticationAttemptFailed(Authenticator authenticator, Bundle bundle) {
        Logger.debug("***********************************");
        Logger.debug("SDK UAF AUTHENTICATE FAILED ATTEMPT");
        Logger.debug("***********************************");
        Logger.debug("AAID: " + authenticator.getAaid() + ", Params: " + bundle);
        // This only reports: no state changes, and the operation continues.
        callback.onAuthenticationAttemptFailed(authenticator, bundle);
    }

    @Override
    public void onAuthenticationComplete() {
        // Does not finish the operation: it logs a lock-warning banner and forwards
        // onUserLockWarning, while the response is still produced through onAuthenticatorsReady.
        MessageBuilder.logBanner("*****************************", "ONE ATTEMPT UNTIL USER LOCKED", "*****************************");
        callback.onUserLockWarning();
    }

    /**
     * Groups are released before the callback runs, on both the failure and the success path.
     */
    public void notifyFailure(Error error, AuthResetCallback callback) {
        releaseSession();
        callback.onUafAuthenticationFailed(error);
    }

    public void notifySuccess(String message, AuthResetCallback callback) {
        releaseSession();
        callback.onUafAuthenticationComplete(message);
    }

    /**
     * Example with two alternatives: the first qualifying failure records the initial manager,
     * builds the list and tries index 0; the next tries index 1; the third reaches index 2, which
     * is not below 2, so it returns false. Any error that doesn't qualify returns false without
     * advancing the index.
     */
    public boolean tryAlternativeManager(Error error) {
        Logger.debug("Native auth binding problem?");

        if (error != null && error.getAuthenticator() != null) {
            if (!com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry.getInstance().isSupported(error.getAuthenticator())) {
                if (error.getCode() == Error.AUTHENTICATOR_ACCESS_DENIED.getCode()) {
                    AuthenticatorEntry2 entry = com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry.getInstance().getEntry(error.getAuthenticator());

                    // The list is built once per operation object; later qualifying failures only
                    // advance the index.
                    if (this.alternativeManagers == null) {
                        Logger.debug(MessageBuilder.start("Initial Manager: ").append(entry.getManager().getId()).toString());
                        this.initialManager = entry.getManager();
                        this.alternativeManagers = findAlternativeManagers(entry, initialManager);
                        this.managerIndex = 0;
                    } else {
                        Logger.debug("Next Manager...");
                        managerIndex++;
                    }

                    if (this.managerIndex < this.alternativeManagers.size()) {
                        Logger.debug(MessageBuilder.start("Maybe. Try Manager: ").append(this.alternativeManagers.get(this.managerIndex).getId()).toString());
                        // The swap is stored by re-adding the updated entry to the registry before
                        // true is returned.
                        entry.setManager(this.alternativeManagers.get(this.managerIndex));
                        com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry.getInstance().addEntry(entry);
                        return true;
                    }
                }
            }
        }

        Logger.debug("No.");
        return false;
    }

    /**
     * A manager qualifies when it holds the same AAID and its source differs from the initial
     * manager's source. For example, with an Embedded initial manager, another Embedded manager
     * holding the AAID is skipped, while an ADoS one is kept.
     */
    public List<AuthenticatorHost> findAlternativeManagers(AuthenticatorEntry2 entry, AuthenticatorHost initialManager) {
        List<AuthenticatorHost> matches = new ArrayList<>();
        for (AuthenticatorHost authnMan : AuthenticatorRegistry.getInstance().getAllAuthenticators()) {
            if (authnMan.getHolder(entry.getAuthenticator().getAuthenticator().getAaid()) != null) {
                if (authnMan.getSource() != initialManager.getSource()) {
                    Logger.debug(MessageBuilder.start("Alternative Manager: ").append(authnMan.getId()).toString());
                    matches.add(authnMan);
                }
            }
        }
        return matches;
    }

    public void releaseSession() {
        if (session != null) {
            session.destroyGroups();
        }
    }

    @Override
    public void cancelAuthenticationUI() {
        Logger.debug("Cancel request received");
        // Before startWithAuthenticators has built the groups, a cancel request is dropped, not
        // recorded in cancelPending.
        if (session != null && session.groups != null) {
            IUafCancellableClientOperation operation = session.currentGroup().getManager();
            if (operation != null) {
                // While a group is running, the cancel goes to its manager; otherwise it is
                // deferred to the next authenticate call.
                if (authenticationInProgress) {
                    Logger.debug("Authentication in progress, cancel it.");
                    operation.cancelAuthenticationUI();

                } else {
                    Logger.debug("Authentication not in progress, log cancel request.");
                    cancelPending = true;
                }
            }
        }
    }

    /**
     * Any ADoS group fails the whole operation unless the session has a pending transaction; the
     * logged title and AAID come from that manager's first holder.
     */
    public void checkAdosAuthenticators(AuthenticationSession session) {
        for (AuthenticatorGroup group : session.groups) {
            if (group.getManager().getSource() == AuthenticatorHost.AuthenticatorOrigin.ADoS) {
                if (!session.transactionPending) {
                    Authenticator info = group.getManager().getHolders()[0].getAuthenticator().getAuthenticator();
                    Logger.error(MessageBuilder.start("Attempted to authenticate an ADoS authenticator, '")
                            .append(info.getTitle()).append("' (AAID: ").append(info.getAaid())
                            .append("), using the deprecated version of IFidoSdk.authenticate.").toString());
                    throw new UafProcessingException(Error.ADOS_COMPATIBILITY_ERROR);
                }
            }
        }
    }

    @Override
    public void onPagedUiReady(int extIndex, AuthenticationPagedUIAuthenticator ui) {
    }
}
