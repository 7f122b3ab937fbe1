/*
 * Authenticates each AAID of a group in turn through an external UAF ASM. startAuthentication
 * calls authenticate, which chooses the protocol version, builds the request and launches
 * UafAsmAuthenticateActivity. Before launching, it registers this object with
 * AuthenticationCallbackDispatcher, so the outcome arrives through onUafAuthenticationComplete or
 * onUafAuthenticationFailed. A success is saved in SessionStore and bound to the current result by
 * FinaliseAuthenticationTask off the main thread. The task then advances currentIndex and either
 * authenticates the next AAID or reports all results. Any failure stops the sequence and goes to
 * the flow callback.
 */
package com.qualevik.fido.client.sdk.auth;

import android.content.Intent;
import android.os.AsyncTask;

import com.qualevik.fido.client.sdk.authMan.AsmAuthenticatorManager;
import com.qualevik.fido.client.sdk.authMan.AuthenticationFlow;
import com.qualevik.fido.client.sdk.authMan.AuthenticationSession;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorEntry;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.authMan.GroupedItems;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IExternalUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;
import com.qualevik.fido.client.sdk.model.AuthenticateAsmRequest;
import com.qualevik.fido.client.sdk.model.AuthenticateAsmResponse;
import com.qualevik.fido.client.sdk.model.AuthenticateIn;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.uaf.asm.AsmRequestFactory;
import com.qualevik.fido.client.sdk.uaf.asm.AsmVersionSelector;
import com.qualevik.fido.client.sdk.uaf.asm.SessionStore;
import com.qualevik.fido.client.sdk.uaf.client.UafClientConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ExternalAsmAuthenticator extends GenericAuthenticationBase<AuthenticatorEntry> implements IExternalUafAuthenticationCallback {

    /**
     * Indexes both the group's AAID array and getAuthenticators(), so those two must be in the
     * same order and of matching length.
     */
    public int currentIndex = 0;

    public Gson gson = new Gson();

    public FinaliseAuthenticationTask finaliseTask;

    public String getCurrentAaid() {
        return getGroup().getAaidArray()[currentIndex];
    }

    public AsmAuthenticatorInfo getCurrentAuthenticatorInfo() {
        // The manager is cast to AsmAuthenticatorManager to look up the ASM record for the current
        // AAID.
        return ((AsmAuthenticatorManager)getManager()).findAsmInfo(getCurrentAaid());
    }

    public AuthenticationResult<AuthenticatorEntry> getCurrentAuthenticator() {
        return getAuthenticators().get(currentIndex);
    }

    public Authenticator getSdkAuthenticator() {
        return getCurrentAuthenticator().authenticator.getAuthenticator().getAuthenticator();
    }

    public void authenticate() {
        try {
            // Get the ASM authenticator info.
            AsmAuthenticatorInfo authenticatorInfo = getCurrentAuthenticatorInfo();

            // Select the UPV to use
            Version upv;
            // In strict mode the version comes from the request header; otherwise it is selected
            // from what the ASM supports. If neither produces a version, UNSUPPORTED_VERSION is
            // raised.
            if (UafClientConfig.isStrictUpvEnabled()) {
                upv = ((AuthenticationRequest)getSessionState().currentMessage()).header.upv;
            } else {
                upv = AsmVersionSelector.selectVersion(authenticatorInfo);
            }
            if (upv == null) {
                throw new UafProcessingException(Error.UNSUPPORTED_VERSION);
            }

            // build the authentication request.
            AuthenticateIn authenticateIn = new AuthenticateIn();
            authenticateIn.appID = getSessionState().facetId;
            // The session's requestId is sent as the final challenge.
            authenticateIn.finalChallenge = getSessionState().requestId;

            // Only the AAID the group marks as its transaction AAID receives the transaction; the
            // others sign without one.
            if (getCurrentAaid().equals(getGroup().getTransactionAaid())) {
                authenticateIn.transaction = ((AuthenticationRequest)getSessionState().currentMessage()).transaction;
            }

            // The key IDs are the ones the request policy allows for this AAID.
            authenticateIn.keyIDs = getSessionState().operation.getPolicyKeyIds(getCurrentAaid(), ((AuthenticationRequest)getSessionState().currentMessage()).policy);

            // Send the request to the ASM
            sendAsmRequest((AuthenticateAsmRequest) AsmRequestFactory.createAuthenticateRequest(authenticatorInfo.authenticatorIndex, upv, authenticateIn).getRequest());

        } catch (UafProcessingException e) {
            Logger.error("ASM authentication failed. Error: [" + e.getError() + "]");
            getCallback().onAuthenticationFailed(e.getError());
        } catch (Throwable e) {
            Logger.error("Exception thrown while performing ASM authentication");
            Logger.error(Logger.getStackTrace(e));
            getCallback().onAuthenticationFailed(Error.UNEXPECTED_ERROR);
        }
    }

    @Override
    public void onUafAuthenticationComplete(String assertion) {
        Logger.debug("UAF authentication with external UAF ASM succeeded.");

        // keep the uaf message in a session store.
        SessionStore.getInstance().put(getManager().getId(), assertion);

        // now finalise this authenticator
        finaliseTask = new FinaliseAuthenticationTask(assertion);
        finaliseTask.execute();
    }

    @Override
    public void onUafAuthenticationFailed(Error e) {
        Logger.error("ASM authentication failed. AAID: " + getCurrentAaid() + ", Error: [" + e + "]");
        // wrapError attaches the current SDK authenticator to the error.
        getCallback().onAuthenticationFailed(wrapError(e));
    }

    /**
     * Task to finalise a UAF Authentication request.
     */
    public class FinaliseAuthenticationTask extends AsyncTask<Void, Void, Error> {

        /**
         * The raw ASM response JSON that this task parses.
         */
        public String responseJson;

        public FinaliseAuthenticationTask(String json) {
            responseJson = json;
        }

        @Override
        public Error doInBackground(Void... arg0) {
            try {
                // Errors are returned as values so onPostExecute can decide the outcome on the
                // main thread.
                processAsmResponse();
            } catch (UafProcessingException e) {
                Logger.error("Finalise authentication failed. Error: [" + e.getError() + "]");
                return e.getError();
            } catch (Throwable e) {
                Logger.error("Exception thrown during finalise authentication.");
                Logger.error(Logger.getStackTrace(e));
                return Error.UNEXPECTED_ERROR;
            }
            return Error.NO_ERROR;
        }

        @Override
        public void onCancelled() {
            finaliseTask = null;
        }

        @Override
        public void onPostExecute(final Error error) {
            finaliseTask = null;

            Logger.debug("Finalise Authentication post execute");

            // On success the index advances. With two AAIDs, finishing index 0 moves to 1 and
            // authenticates again; finishing index 1 moves to 2, which is past the end, so all
            // results are reported.
            if (error.getCode() == 0) {
                // Move onto the next UAF ASM
                currentIndex++;

                // Ensure we are still in range.
                if (currentIndex < getGroup().getAaidArray().length) {

                    authenticate();

                } else {

                    // Report back to caller.
                    getCallback().onAuthenticatorsReady(getSessionState().handlerIndex, new GroupedItems<AuthenticationResult>((List) getAuthenticators()));

                }

            } else {
                Logger.error("Finalise authentication error. Code: " + error.getCode() + ". Message: " + error.getMessage());
                getCallback().onAuthenticationFailed(wrapError(error));
            }

        }

        public void processAsmResponse() throws Exception {

            // Parses the ASM response; AsmAssertionBinder then turns it into the UAF assertion.
            AuthenticateAsmResponse asmResponse = gson.fromJson(responseJson, AuthenticateAsmResponse.class);

            // build the UAF assertion from the ASM response.
            ServerMessage asmAssertionBinder = new AsmAssertionBinder(asmResponse, getSessionState().operation);

            // bind the assertion to the authenticator
            ArrayList entries = new ArrayList<>(1);
            // The binder receives a one-element list holding only the result for the current
            // index.
            entries.add(getCurrentAuthenticator());

            asmAssertionBinder.process(entries);
        }
    }

    @Override
    public void startAuthentication(
            AuthenticatorGroup group,
            AuthenticationSession client,
            AuthenticationFlow.AuthenticationFlowCallback purposeCallback) {
        // The superclass sets up the group and session first, because authenticate reads both.
        super.startAuthentication(group, client, purposeCallback);

        authenticate();
    }

    /**
     * Sends an authentication request to the UAF ASM.
     * 
     * @param request The authenticate request.
     */
    public void sendAsmRequest(AuthenticateAsmRequest request) {

        Logger.debug("Send authentication request message to external UAF ASM: " + getManager().getId());

        String message = gson.toJson(request);

        Logger.debug("Authentication request message: " + message);

        // Registered before the activity starts, so the callback is already in place when the ASM
        // result comes back.
        AuthenticationCallbackDispatcher.getInstance().setCallback(this);

        Intent intent = new Intent(SdkState.getInstance().getContext(), UafAsmAuthenticateActivity.class);
        intent.putExtra(UafAsmAuthenticateActivity.EXTRA_AUTHENTICATE_ASM_REQUEST, message);
        intent.putExtra(UafAsmAuthenticateActivity.EXTRA_UAF_ASM_IDENTIFIER, getManager().getId());
        // NEW_TASK is required because the context from SdkState need not be an Activity, and
        // Android rejects starting an activity from a non-Activity context without this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        SdkState.getInstance().getContext().startActivity(intent);

    }

    public Error wrapError(Error error) {
        // Builds a new Error that pairs the given error with the current SDK authenticator.
        return new Error(error, getSdkAuthenticator());
    }

    public static Gson getGson(ExternalAsmAuthenticator caller) {
        return caller.gson;
    }

    /**
     * Static setter that stores the task on the given instance and returns the same task.
     */
    public static FinaliseAuthenticationTask setFinaliseTask(ExternalAsmAuthenticator caller, FinaliseAuthenticationTask t) {
        caller.finaliseTask = t;
        return t;
    }

    /**
     * A post-increment, so it returns the old index. For example, 2 is returned and the field
     * becomes 3.
     */
    public static int incrementIndex(ExternalAsmAuthenticator caller) {
        return caller.currentIndex++;
    }

    public static int getCurrentIndex(ExternalAsmAuthenticator  caller) {
        return caller.currentIndex;
    }

    /**
     * Returns the group's AAID array, which is also the range currentIndex walks through.
     */
    public static String [] getAaids(ExternalAsmAuthenticator  caller) {
        return caller.getGroup().getAaidArray();
    }
}
