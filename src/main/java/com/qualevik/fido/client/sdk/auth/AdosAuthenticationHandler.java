/*
 * Runs a server-checked ADoS authentication for one authenticator group. When the authenticator
 * step finishes, chooseAccountIfNeeded either asks the user to pick an account or starts
 * CaptureDataSendTask. That task signs with the first remaining candidate key in the background,
 * then builds a one-element JSON response array and passes it to the callback relay with this
 * handler as the reply target. The server's status code in onServerAuthenticateComplete then leads
 * to one of four outcomes: success reporting, a retry or recapture, a lockout error, or a mapped
 * generic error. Terminal outcomes terminate the authenticator first and notify the flow callback
 * only from the termination callback.
 */
package com.qualevik.fido.client.sdk.auth;

import android.os.AsyncTask;
import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.GroupedItems;
import com.qualevik.fido.client.sdk.ados.AdosKeyProvider;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticateCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fidosdklib.R;
import com.qualevik.sdk.authenticator.AdosAuthenticator;
import com.qualevik.sdk.authenticator.Authenticator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * AuthenticationHandler for authenticating an account against an ADoS.
 */
public class AdosAuthenticationHandler extends AuthenticationBase implements IServerDataAuthenticateCallback {

    /**
     * Assigned just before a capture task is executed. It is set back to null by that task's
     * onPostExecute or onCancelled.
     */
    public CaptureDataSendTask captureTask;

    public Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Terminates the authenticator as unsuccessful with no assertion, and passes the error on only
     * once termination has completed. The error is forwarded unchanged, so callers wrap it with
     * toSdkError themselves where needed.
     */
    @Override
    public void reportError(final Error error) {

        terminate(null, false, new Authenticator.TerminateCallback() {
            @Override
            public void onTerminateComplete() {
                getCallback().onAuthenticationFailed(error);
            }
        });

    }

    /**
     * Receives the user's account choice. A null account counts as cancellation and goes through
     * reportError, so the authenticator is terminated. Any other account narrows the candidates
     * and starts the capture task.
     */
    @Override
    public void onChooseAccountComplete(AccountInfo accountInfo) {

        if (accountInfo == null) {

            // No account selected.
            Logger.error("User cancelled account selection");
            reportError(Error.USER_CANCELLED);

        } else {

            try {
                // Set the selected account
                Logger.debug("User selected account: " + accountInfo.getUserName());
                // The selected account narrows the candidateKeys list, so the capture task later
                // reads the chosen registration at index 0.
                candidateKeys = getSessionState().operation.filterByAccount(candidateKeys, accountInfo);

                // Now collect the capture data
                captureTask = new CaptureDataSendTask();
                captureTask.execute();

            } catch (UafProcessingException e) {
                Logger.error("Choose account complete failed. Error: [" + e.getError() + "]");
                // Failures while filtering or starting the task go directly to the flow callback,
                // without the terminate step that reportError performs.
                getCallback().onAuthenticationFailed(toSdkError(e.getError()));
            } catch (Exception e) {
                Logger.error("Choose account complete exception.");
                Logger.error(Logger.getStackTrace(e));
                getCallback().onAuthenticationFailed(toSdkError(Error.UNEXPECTED_ERROR));
            }
        }
    }

    /* (non-Javadoc)
     * @see com.qualevik.fido.client.sdk.core.IServerDataAuthenticateCallback#onServerAuthenticateComplete(java.lang.String, short)
     */
    @Override
    public void onServerAuthenticateComplete(String assertion, short code) {

        // The server status code picks the outcome. The codes handled explicitly are 1200
        // (success), 1501 (user authentication failure) and 1493 (locked authenticator), as the
        // log lines state; every other code falls through to default.
        switch(code) {
        case 1200:
            Logger.debug("ADoS authentication completed successfully.");
            // The server's assertion is handed to terminate with the success flag set. The group's
            // results are reported only after termination completes.
            terminate(assertion, true, new Authenticator.TerminateCallback() {
                @Override
                public void onTerminateComplete() {
                    completeAuthentication();
                }
            });
            break;
        case 1501:
            Logger.debug("ADoS authentication failed with a user auth failure.");
            Logger.debug("ADoS response: " + assertion);

            // Notify ados authenticator.
            onRetryFailed(currentAuthenticator(), null);

            // The current authenticator is notified of the failed attempt first. If shouldRetry
            // then returns true, nothing more happens here; otherwise the server's response
            // message drives a recapture.
            if (shouldRetry()) {
                return;
            }

            // Need to initiate recapture
            recaptureUserData(assertion);
            break;
        case 1493:
            Logger.error("ADoS authentication failed because the authenticator is locked");
            // A lockout is reported as USER_LOCKOUT, again only after termination has finished.
            terminate(null, false, new Authenticator.TerminateCallback() {
                @Override
                public void onTerminateComplete() {
                    getCallback().onAuthenticationFailed(toSdkError(Error.USER_LOCKOUT));
                }
            });
            break;
            default:
                Logger.error("ADoS authentication failed with error code: " + code);
                terminate(null, false, new Authenticator.TerminateCallback() {

                    @Override
                    public void onTerminateComplete() {
                        // Map ADOS error codes onto a suitable range.
                        int errorCode = code;
                        // Codes inside 1200..1500 keep their value and codes outside it are
                        // shifted by 10000. For example, 1450 stays 1450 while 1100 becomes 11100
                        // and 1600 becomes 11600. The sum is held in an int, so adding to the
                        // short code cannot wrap.
                        if (errorCode < 1200 || errorCode > 1500) {
                            errorCode += 10000;
                        }
                        Logger.error("After mapping ADoS authentication failed with error code: " + errorCode);
                        // The user-facing message is formatted with the original server code, not
                        // the mapped one.
                        Error error = new Error(errorCode, SdkState.getInstance().getContext().getString(R.string.ados_server_error, code));
                        getCallback().onAuthenticationFailed(toSdkError(error));
                    }
                });
        }


    }

    /**
     * Reports the signed result of this group once the server accepted the ADoS assertion.
     */
    public void completeAuthentication() {
        // Reports every authenticator result of this handler under the session's handlerIndex. The
        // raw List cast lets the typed list be wrapped as GroupedItems<AuthenticationResult>.
        getCallback().onAuthenticatorsReady(getSessionState().handlerIndex, new GroupedItems<AuthenticationResult>((List) getAuthenticators()));
    }

    @Override
    public Bundle buildExtensionBundle() throws Exception {

        // Continue with superclass to build initial Bundle.
        Bundle bundle = super.buildExtensionBundle();

        // The DEK is added only after the superclass has filled the bundle, so it is layered on
        // top of the common extension entries.
        addDekToBundle(bundle);

        // return bundle.
        return bundle;
    }

    /**
     * Any candidate count other than exactly one, including zero, hands the candidate list to the
     * user for a choice. The capture task then starts from onChooseAccountComplete instead of
     * here.
     */
    @Override
    public void chooseAccountIfNeeded() {
        Logger.debug("Authentication complete. ADoS capture data available.");

        // Check how many accounts were found.
        if (candidateKeys.size() != 1) {

            // Notify the user so they can select the account used for this authentication.
            getSessionState().callbackRelay.chooseAccount(getSessionState().operation.toAccountInfos(candidateKeys), this);

        } else {

            // Now collect the capture data
            captureTask = new CaptureDataSendTask();
            captureTask.execute();

        }


    }

    @Override
    public AdosAuthenticator currentAuthenticator() {
        // The current candidate's authenticator must be backed by an AdosAuthenticator for this
        // cast to succeed.
        return (AdosAuthenticator) currentCandidate().authenticator.getAuthenticator().getAdosAuthenticator();
    }

    /**
     * Task to generate and send the capture data for authentication.
     */
    public class CaptureDataSendTask extends AsyncTask<Void, Void, Error> {

        @Override
        public Error doInBackground(Void... arg0) {
            try {
                // The signer uses the first candidate key, which is why account selection narrows
                // candidateKeys before this task runs. With an empty list, the get(0) call throws,
                // and the Throwable catch below turns that into UNEXPECTED_ERROR.
                AssertionSigner signer = new AssertionSigner(
                        getSessionState().requestId,
                        UafMessageUtils.uafDecodeKeyId(candidateKeys.get(0).getKeyId()),
                        candidateKeys.get(0).getKeyStoreType());
                // The current candidate is wrapped in a one-element raw list for the signer.
                // buildCaptureDataMessage later reads this same candidate's assertion field.
                ArrayList entries = new ArrayList<>(1);
                entries.add(currentCandidate());
                signer.process(entries);
            } catch (UafProcessingException e) {
                Logger.error("Send capture data task failed. Error: [" + e.getError() + "]");
                // Errors are returned rather than thrown, so onPostExecute can decide the outcome
                // on the main thread.
                return e.getError();
            } catch (Throwable e) {
                Logger.error("Exception thrown during send capture data task.");
                Logger.error(Logger.getStackTrace(e));
                return Error.UNEXPECTED_ERROR;
            }
            return Error.NO_ERROR;
        }

        @Override
        public void onCancelled() {
            captureTask = null;
        }

        @Override
        public void onPostExecute(final Error error) {
            captureTask = null;

            Logger.debug("Send Capture Data post execute");

            // A code of 0 means the background signing succeeded. Any other code is wrapped and
            // reported through reportError, which terminates the authenticator.
            if (error.getCode() == 0) {
                dispatchCaptureData();
            } else {
                Logger.error("Send capture data error. Code: " + error.getCode() + ". Message: " + error.getMessage());
                reportError(toSdkError(error));
            }

        }

        /**
         * Serialises the capture data and passes the outer handler as the callback, so the
         * server's reply can come back through its IServerDataAuthenticateCallback method.
         */
        public void dispatchCaptureData() {
            try {
                String captureData = buildCaptureDataMessage();
                Logger.debug("**** CAPTURE DATA MESSAGE ****");
                Logger.debug(captureData);
                getSessionState().callbackRelay.onServerData(captureData, AdosAuthenticationHandler.this);
            } catch (Exception e) {
                Logger.error("Exception thrown while attempting to create capture data.");
                Logger.error(Logger.getStackTrace(e));
                reportError(toSdkError(Error.UNEXPECTED_ERROR));
            }

        }

        public String buildCaptureDataMessage() throws Exception {
            Logger.debug("Create capture data message");

            // The one-slot array makes the serialised JSON a list holding a single response
            // object.
            AuthenticationResponse[] response = new AuthenticationResponse[1];

            response[0] = AuthenticationResponseBuilder.buildResponse(getSessionState().currentMessage(),
                    getSessionState().requestId,
                    currentCandidate().assertion);

            // Build the JSON message
            return gson.toJson(response);
        }

    }

    /**
     * Used after a server-side user authentication failure. It extracts the extension bundle for
     * the current AAID from the server's message and passes it, together with the group's handle
     * for that AAID, to the authenticator's onUserAuthenticationFailed. Exceptions are reported
     * straight to the flow callback without terminating.
     */
    public void recaptureUserData(String assertionMessage) {

        try {
            Logger.debug("Attempt to recapture user data using ADoS authenticator with AAID: " + currentAuthenticatorInfo().getAaid());

            // Create a Bundle
            Bundle extData = ExtensionSettings.getSettings().getExtensionsFromMessage(assertionMessage, currentAuthenticatorInfo().getAaid());

            // Call onUserAuthenticationFailed
            currentAuthenticator().onUserAuthenticationFailed(getGroup().getHandle(currentAaid()), extData);
        } catch (Exception e) {
            Logger.error("Exception thrown while attempting to perform recapture with AAID: " + currentAuthenticatorInfo().getAaid());
            Logger.error(Logger.getStackTrace(e));
            getCallback().onAuthenticationFailed(toSdkError(Error.UNEXPECTED_ERROR));
        }

    }

    /**
     * Adds the DEK info to the Bundle to be returned.
     * @param bundle   The Bundle to return as the result of the authentication request.
     * @throws Exception
     */
    public void addDekToBundle(Bundle bundle) throws Exception {

        // Check if this authentication requires DEK.
        if (ExtensionSettings.getSettings().getStringOrDefault("com.qualevik.sdk.ados.decChain", null) != null) {
            // Add the DEK to the bundle
            bundle.putByteArray("dek", AdosKeyProvider.loadDek());
        }
    }

    /**
     * Static accessor that returns the instance's shared Gson.
     */
    public static Gson getGson(AdosAuthenticationHandler caller) {
        return caller.gson;
    }
}
