/*
 * Runs a UAF authentication request. Each of the three public entry points wraps the caller's
 * callback in an AuthenticationCallbackRelay and calls runAuthentication, which checks the request
 * and SDK state, builds a fresh AuthenticationSession and starts an AuthenticationTask. Off the
 * main thread, the task parses the request, applies its extensions, derives the facet id and final
 * challenge, and matches registered authenticators against the policy. onPostExecute then hands
 * the session and the matches to an operation from AuthenticationFactory, whose callbacks relay
 * results back. The shared authInProgress flag makes any new request a no-op until the running one
 * completes, fails, resets or is cancelled.
 */
package com.qualevik.fido.client.sdk.auth;

import android.os.AsyncTask;
import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.AuthenticationCallbackRelay;
import com.qualevik.fido.client.sdk.authMan.AuthenticationSession;
import com.qualevik.fido.client.sdk.core.AuthenticationCallback;
import com.qualevik.fido.client.sdk.core.BackupAuthenticatorInfo;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationExCallback;
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.policy.AuthenticatorMatcher;
import com.qualevik.fido.client.sdk.policy.PolicyMatches;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.uaf.client.ClientSession;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.qualevik.fido.client.sdk.log.MessageBuilder;

public class AuthServiceImpl implements AuthenticationLauncher, IUafCancellableClientOperation {

    /**
     * HTML escaping is off so that characters such as '=', '<' or '&' in the serialized final
     * challenge stay literal instead of becoming Unicode escapes.
     */
    public Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    public AuthenticationSession sessionState;
    /**
     * Set when a task starts and cleared only by a failure, a cancellation or the operation's
     * complete, failed or reset callbacks. While it is true, new requests are ignored without any
     * callback.
     */
    public boolean authInProgress = false;
    public AuthenticationTask task;
    /**
     * The running operation, set only once the background step has succeeded;
     * cancelAuthenticationUI forwards to it.
     */
    public AuthenticationOperation operationCallback;

    @Override
    public void authenticate(String authenticationRequest, Bundle extras, IFidoSdk.AuthenticatorFilter authenticatorFilter, AuthenticationCallback authenticationCallback) {

        // A missing callback throws at once. A null request, by contrast, is reported through the
        // callback.
        if (authenticationCallback == null) {
            throw new NullPointerException("authenticationCallback is null");
        }

        // This entry point and authenticateUafEx pass true for transactionPending; authenticateUaf
        // passes false.
        boolean supportsTransactionDisplay = true;
        AuthenticationCallbackRelay cbRelay = new AuthenticationCallbackRelay(authenticationCallback);
        runAuthentication(authenticationRequest, extras, authenticatorFilter, cbRelay, supportsTransactionDisplay);
    }

    @Override
    public void authenticateUaf(String authenticationRequest, Bundle extras, IFidoSdk.AuthenticatorFilter authenticatorFilter, IUafAuthenticationCallback authenticationCallback) {

        if (authenticationCallback == null) {
            throw new NullPointerException("authenticationCallback is null");
        }

        boolean supportsTransactionDisplay;
        supportsTransactionDisplay = false;

        AuthenticationCallbackRelay cbRelay = new AuthenticationCallbackRelay(authenticationCallback);
        runAuthentication(authenticationRequest, extras, authenticatorFilter, cbRelay, supportsTransactionDisplay);
    }

    @Override
    public void authenticateUafEx(String authenticationRequest, Bundle extras, IFidoSdk.AuthenticatorFilter authenticatorFilter, IUafAuthenticationExCallback authenticationCallback) {

        if (authenticationCallback == null) {
            throw new NullPointerException("authenticationCallback is null");
        }

        boolean supportsTransactionDisplay;
        supportsTransactionDisplay = true;

        AuthenticationCallbackRelay cbRelay = new AuthenticationCallbackRelay(authenticationCallback);
        runAuthentication(authenticationRequest, extras, authenticatorFilter, cbRelay, supportsTransactionDisplay);
    }

    /**
     * Only a null request is rejected here. Malformed or wrong-type messages are caught later in
     * the background task.
     */
    private boolean validateRequest(String authenticationRequest, AuthenticationCallbackRelay authenticationCallback) {
        if (authenticationRequest == null) {
            Logger.error("authenticationRequest is null");
            authenticationCallback.onUafAuthenticationFailed(Error.UNEXPECTED_ERROR);
            return false;
        }

        return true;
    }

    private void runAuthentication(String authenticationRequest, Bundle extras, IFidoSdk.AuthenticatorFilter authenticatorFilter, AuthenticationCallbackRelay authenticationCallback, boolean transactionPending) {

        MessageBuilder.logBanner("**************************", "SDK UAF AUTHENTICATE START", "**************************");

        // A second call while one is running returns with no callback at all, so the caller never
        // gets a result for it.
        if (!authInProgress) {

            Logger.debug("Async task not running, go ahead...");

            if (!validateRequest(authenticationRequest, authenticationCallback)) {
                return;
            }

            // The SDK must report itself locked; otherwise the request fails with
            // SDK_NOT_INITIALISED and no session is created.
            if (!SdkState.getInstance().isLocked()) {
                authenticationCallback.onUafAuthenticationFailed(Error.SDK_NOT_INITIALISED);
                return;
            }

            // The session is built before the task so that the task and every later callback share
            // the same sessionState.
            initSession(authenticationCallback, transactionPending);

            task = new AuthenticationTask(authenticationRequest, extras, authenticatorFilter);
            // The flag is set on the calling thread before execute, so a back-to-back call already
            // sees it.
            authInProgress = true;
            task.execute();
        } else {
            Logger.debug("Async task running, do nothing.");
        }
    }

    private void initSession(AuthenticationCallbackRelay authenticationCallback, boolean transactionPending) {

        // Drops references left from an earlier run. ClientSession is also reset so that no state
        // carries into the new request.
        task = null;
        operationCallback = null;

        sessionState = new AuthenticationSession();

        sessionState.callbackRelay = authenticationCallback;
        sessionState.operation = new AuthAccountManager();
        sessionState.registry = new UserAuthRetryAttemptManager();
        sessionState.transactionPending = transactionPending;

        ClientSession.getInstance().reset();
    }

    /*-----------------------------------------------------------------------------------------------
     * Inner class
     *-----------------------------------------------------------------------------------------------*/

    public class AuthenticationTask extends AsyncTask<Void, Void, Error> {

        public final String authRequestJson;
        public final IFidoSdk.AuthenticatorFilter filter;
        public final Bundle extras;
        public PolicyMatches filteredAuthenticators;

        public AuthenticationTask(final String authRequestJson, final Bundle extras, final IFidoSdk.AuthenticatorFilter filter) {
            super();
            this.authRequestJson = authRequestJson;
            this.filter = filter;
            this.extras = extras;
        }

        @Override
        public Error doInBackground(final Void... params) {

            final AuthenticatorMatcher authenticatorMatcher = SdkState.getInstance().getPolicyConfig();

            // Trace the request
            Logger.debug(MessageBuilder.start("Authentication: ").append(authRequestJson).toString());

            try {

                // The message is validated as an Auth request, and the returned array must hold
                // exactly one message; otherwise the request fails with PROTOCOL_ERROR.
                final UafProtocolMessageBase[] authenticationRequest = UafMessageUtils.validateUafMessage(
                        authRequestJson, UafMessageUtils.OpDirection.Request, Operation.Auth, true);

                if (authenticationRequest.length != 1) {
                    Logger.error("Invalid number of UAF messages in the request.");
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }

                // If the validated messages are not AuthenticationRequest objects, the cast throws
                // and the Throwable handler turns that into UNEXPECTED_ERROR.
                sessionState.messages = (AuthenticationRequest[]) authenticationRequest;
                sessionState.messageIndex = UafMessageUtils.getMostPreferredMessageIndex(sessionState.messages);
                sessionState.extras = extras;

                final AuthenticationRequest chosenRequest = sessionState.currentMessage();

                // Extensions from the chosen header are applied to the shared extension settings
                // here, before the retry count is read in onPostExecute.
                ExtensionSettings.applyExtensions(chosenRequest.header.exts);

                // Get the facet id
                if (chosenRequest.header.appID == null || chosenRequest.header.appID.length() == 0) {
                    // No app id specified. Use the app's facet id
                    sessionState.facetId = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
                } else {
                    // Use the given app id
                    sessionState.facetId = chosenRequest.header.appID;
                }

                // Create the final challenge
                sessionState.requestId = UafMessageUtils.createFinalChallenge(sessionState.facetId,
                        chosenRequest.challenge,
                        gson);

                // Policy matching uses the facet id chosen above: the request's appID when it is
                // non-empty, else the app's own facet id. For example, an appID of "" falls back
                // to the app's facet id.
                PolicyMatches allAuthenticators = authenticatorMatcher.evaluate(
                        AuthenticatorRegistry.getInstance().toAuthenticatorArray(),
                        chosenRequest.policy,
                        sessionState.facetId,
                        filter,
                        null);

                // Matches are narrowed to authenticators supporting the request's UAF version. An
                // empty result fails with NO_SUITABLE_AUTHENTICATOR before any operation starts.
                filteredAuthenticators = authenticatorMatcher.filterByUafVersion(allAuthenticators, chosenRequest);
                if (filteredAuthenticators.getMatches().length == 0) {
                    Logger.error("No suitable authenticators found.");
                    throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
                }

            } catch (UafProcessingException uafEx) {

                // Protocol errors return their own Error. Anything else, such as a null pointer
                // from a missing header, becomes UNEXPECTED_ERROR.
                return MessageBuilder.logAndGetError(uafEx, MessageBuilder.start("Authentication failed. Error: ["), "]");
            } catch (Throwable th) {

                MessageBuilder.logError("Exception thrown during authentication", th);
                return Error.UNEXPECTED_ERROR;
            }

            // Reached only when every step passed; onPostExecute treats error code 0 as success.
            return Error.NO_ERROR;
        }

        @Override
        public void onCancelled() {
            // Cancellation clears the flag so that a new request can start; no callback is made.
            authInProgress = false;
            task = null;
        }

        @Override
        public void onPostExecute(Error error) {

            task = null;

            Logger.debug("Authentication filter authenticators post execute");

            // The count is read lazily from the extension settings, so it sees values applied in
            // doInBackground. A count of exactly 1 sends a lock warning before the flow starts;
            // for any other value, including -1 for none given, nothing is sent.
            if (sessionState.registry.getUserRetryAttempts() == 1) {
                sessionState.callbackRelay.onUserLockWarning();
            }

            // On success authInProgress stays true; only the operation's callbacks clear it.
            if (error.getCode() == 0) {
                startAuthenticationFlow();
            } else {
                Logger.error(MessageBuilder.start("Filter authenticators error. Code: ").append(error.getCode()).append('.').append(" Message: ").append(error.getMessage()).toString());
                // Cleared before the failure callback so that the caller may start a new request
                // from inside it.
                authInProgress = false;
                sessionState.callbackRelay.onUafAuthenticationFailed(error);
            }
        }

        private void startAuthenticationFlow() {

            // The factory picks the operation for the chosen message. It is stored so that
            // cancelAuthenticationUI can reach it.
            operationCallback = AuthenticationFactory.create(sessionState.currentMessage());

            operationCallback.startOperation(sessionState,
                    filteredAuthenticators,
                    new AuthResetCallback() {

                        @Override
                        public void onUafAuthenticationComplete(String authenticationResponse) {
                            authInProgress = false;

                            sessionState.callbackRelay.onUafAuthenticationComplete(authenticationResponse);
                        }

                        @Override
                        public void onUafAuthenticationFailed(Error error) {
                            authInProgress = false;

                            // The operation reports a chosen backup authenticator as an Error, but
                            // it is passed to the caller as onChooseBackupAuthenticator, carrying
                            // the authenticator taken from that error.
                            if (error.getCode() == Error.BACKUP_AUTHENTICATOR_CHOSEN.getCode()) {

                                BackupAuthenticatorInfo authenticatorInfo = new BackupAuthenticatorInfo();
                                authenticatorInfo.setAuthenticator(error.getAuthenticator());

                                sessionState.callbackRelay.onChooseBackupAuthenticator(authenticatorInfo);
                            } else {
                                sessionState.callbackRelay.onUafAuthenticationFailed(error);
                            }
                        }

                        // Passed on without clearing authInProgress. The operation is still
                        // running, and only its complete, failed or reset callbacks end it.
                        @Override
                        public void onAuthenticationAttemptFailed(Authenticator authenticator, Bundle errorExtras) {
                            sessionState.callbackRelay.onAuthenticationAttemptFailed(authenticator, errorExtras);
                        }

                        // Ends the run without sending any result to the caller.
                        @Override
                        public void onReset() {
                            authInProgress = false;
                        }

                        @Override
                        public void onUserLockWarning() {
                            sessionState.callbackRelay.onUserLockWarning();
                        }
                    });
        }
    }

    /**
     * Pass this on to the current authentication operation, if any
     */
    @Override
    public void cancelAuthenticationUI() {
        // Does nothing while the background task is still running, because operationCallback is
        // set only once the flow starts.
        if(operationCallback != null)
            operationCallback.cancelAuthenticationUI();
    }
}
