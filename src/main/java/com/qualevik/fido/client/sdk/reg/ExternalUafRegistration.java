/*
 * Runs UAF registration through an external UAF client app. Requests are built from the
 * controller's messages, serialised with Gson and sent to that client by starting an activity
 * through an Intent; this handler registers itself with RegistrationCallbackDispatcher so the
 * outcome can reach it. A successful response is cached in ClientSession and parsed on an
 * AsyncTask, which binds it to the registration items and reconciles the final challenge with the
 * controller. The result then goes to the registration callback on the main thread. Once binding
 * succeeds, aborting is set, and a later notifyResult asks the same client to deregister the bound
 * items, completing callback2 when it answers.
 */
package com.qualevik.fido.client.sdk.reg;

import android.content.Intent;
import android.os.AsyncTask;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorEntry;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.authMan.CancellableOperation.OperationCallback;
import com.qualevik.fido.client.sdk.authMan.ClientAuthenticatorManager;
import com.qualevik.fido.client.sdk.authMan.GroupedItems;
import com.qualevik.fido.client.sdk.authMan.RegistrationFlow.RegistrationCallback;
import com.qualevik.fido.client.sdk.authMan.RegistrationOptions;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IExternalUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.dereg.DeregistrationHandler;
import com.qualevik.fido.client.sdk.dereg.UafClientDeregisterActivity;
import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionRegistry2;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.policy.PolicyFactory;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.uaf.client.ClientSession;
import com.qualevik.fido.client.sdk.uaf.client.UafClientConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles registration with external UAF clients.
 */
public class ExternalUafRegistration extends BaseRegistrationHandler
    <AuthenticatorEntry> implements IExternalUafRegistrationCallback,
    IUafDeregistrationCallback {

    /**
     * Set to true only in processResponse, after bindAuthenticators returns, and never reset in
     * this class; notifyResult reads it to decide whether the external client must undo
     * registrations.
     */
    public boolean aborting = false;
    /**
     * Refers to the pending finalise task and is cleared in onPostExecute or onCancelled.
     */
    public FinaliseRegistrationTask finaliseTask;
    /**
     * Assigned only on the aborting path of notifyResult, and completed later by
     * onUafDeregistrationComplete or onUafDeregistrationFailed.
     */
    public OperationCallback callback2;
    public Gson gson;

    public ExternalUafRegistration() {
        super();
        gson = new GsonBuilder()
            .disableHtmlEscaping()
            .create();
    }

    /**
     * Start registration.
     */
    @Override
    public void startRegistration(AuthenticatorGroup authenticatorGroup,
        RegistrationOptions options, RegistrationCallback callback) {

        // The base setup runs first; the private overload then builds and sends the requests and
        // reports failures through the base getters.
        super.startRegistration(authenticatorGroup, options, callback);
        startRegistration();
    }

    /**
     * The branch depends only on aborting; errorCode and errorMessage are not read. If nothing was
     * bound, the callback completes at once with null, meaning no error; otherwise completion
     * waits until the external client reports the deregistration outcome.
     */
    @Override
    public void notifyResult(int errorCode, String errorMessage,
        OperationCallback callback) {

        /**
         * The client operation has failed or been cancelled so abort
         * any outstanding registrations with external clients.
         */
        if (aborting) {
            // Saved before sending, because the deregistration result arrives later through the
            // onUafDeregistration callbacks, which complete this callback.
            callback2 = callback;

            try {
                // Deregisters every registration item by AAID and encoded key id, in a single
                // request to the same external client.
                sendDeregistrationIntent(buildDeregisterAuthenticators());

            } catch (Exception e) {

                Logger.error("Failed to abort registration with client: " +
                    e.getMessage());
                Logger.error(Logger.getStackTrace(e));

                // If building or sending the request throws, the caller gets UNEXPECTED_ERROR
                // straight away.
                callback.onComplete(Error.UNEXPECTED_ERROR);
            }

        } else {
            callback.onComplete(null);
        }
    }

    /**
     * Any exception is reported as UNEXPECTED_ERROR, including the UNSUPPORTED_VERSION
     * UafProcessingException raised while building. When the group has exactly one AAID, the error
     * is tagged with that authenticator.
     */
    private void startRegistration() {
        try {
            sendRegistrationIntent(buildRegistrationRequests());

        } catch (Exception e) {

            Logger.error("Exception thrown while attempting to perform " +
                "registration: " + getGroup().toString());
            Logger.error(Logger.getStackTrace(e));

            getCallback().onRegistrationFailed(wrapWithClientId(
                Error.UNEXPECTED_ERROR));
        }
    }

    /**
     * Sends the requests as a JSON array to UafClientRegisterActivity, together with the external
     * client's id. The outcome returns asynchronously to this object.
     */
    public void sendRegistrationIntent(RegistrationRequest[]
        registrationRequests) {

        Logger.debug("Send registration request message to external UAF " +
            "client: " + getManager().getId());

        String regRequest = gson.toJson(registrationRequests);

        Logger.debug("Registration request message: " + regRequest);

        // Set before the activity starts, so the dispatcher already holds this handler by the time
        // a result can come back.
        RegistrationCallbackDispatcher.getInstance().setCallback(this);

        Intent startIntent = new Intent(SdkState.getInstance().getContext(),
            UafClientRegisterActivity.class);
        startIntent.putExtra(UafClientRegisterActivity.EXTRA_REGISTRATION_REQUEST,
            regRequest);
        startIntent.putExtra(UafClientRegisterActivity.EXTRA_UAF_CLIENT_IDENTIFIER,
            getManager().getId());
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        SdkState.getInstance().getContext().startActivity(startIntent);
    }

    /**
     * The raw response is cached under the external client's id before finalising. Parsing and
     * binding then run off the main thread.
     */
    @Override
    public void onUafRegistrationComplete(String registrationResponseMessage) {

        Logger.debug("UAF registration on external UAF client succeeded.");

        ClientSession.getInstance().put(getManager().getId(),
            registrationResponseMessage);

        finaliseRegistration(registrationResponseMessage);
    }

    @Override
    public void onUafRegistrationFailed(Error error) {

        Logger.error("UAF registration on external UAF client failed. Code: " +
            error.getCode() + ", Message: " + error.getMessage());

        // No deregistration is started here; the failure goes straight to the registration
        // callback.
        getCallback().onRegistrationFailed(wrapWithClientId(error));
    }

    /**
     * Each call creates a new task. AsyncTask.execute must be called on the main thread, and a
     * task instance can run only once.
     */
    public void finaliseRegistration(String registrationResponseMessage) {
        finaliseTask = new FinaliseRegistrationTask(
            registrationResponseMessage);
        finaliseTask.execute();
    }

    /**
     * Turns the outcome of processResponse into an Error. A UafProcessingException keeps its own
     * error, any other Throwable becomes UNEXPECTED_ERROR, and success gives NO_ERROR.
     */
    public class FinaliseRegistrationTask extends AsyncTask<Void, Void, Error> {

        public String responseJson;

        public FinaliseRegistrationTask(
            String registrationRequestResponseJson) {

            responseJson = registrationRequestResponseJson;
        }

        @Override
        public Error doInBackground(Void... params) {

            // Catching Throwable means malformed JSON, a null response or an empty response array
            // (index 0 missing) all end as UNEXPECTED_ERROR instead of escaping the worker thread.
            try {
                processResponse();

            } catch (UafProcessingException e) {
                Logger.error("Finalise registration failed. Error: [" +
                    e.getError() + "]");
                return e.getError();

            } catch (Throwable e) {
                String msg = "Exception thrown during finalise registration.";
                Logger.error(msg);
                Logger.error(Logger.getStackTrace(e));

                return Error.UNEXPECTED_ERROR;
            }

            return Error.NO_ERROR;
        }

        @Override
        public void onPostExecute(final Error error) {
            // Cleared first, so the handler no longer refers to a task that has finished.
            finaliseTask = null;

            Logger.debug("Finalise Registration post execute");

            // Only code 0 counts as success. All registration items are then handed over together
            // for the controller's session; the raw List cast lets the typed item list fit
            // GroupedItems of raw RegistrationItem.
            if (error.getCode() == 0) {

                getCallback().onRegistrationsReady(
                    getController().sessionIndex,
                    new GroupedItems<RegistrationItem>(
                        (List) getItems()));

            } else {
                Logger.error("Finalise registration error. Code: " +
                    error.getCode() + ". Message: " + error.getMessage());

                getCallback().onRegistrationFailed(wrapWithClientId(error));
            }
        }

        @Override
        public void onCancelled() {
            // AsyncTask does not call onPostExecute for a cancelled task, so the reference is
            // cleared here instead.
            finaliseTask = null;
        }

        public void processResponse() throws Exception {

            // The response is parsed as an array, but only its first element is used.
            RegistrationResponse[] responses = gson.fromJson(
                responseJson, RegistrationResponse[].class);

            // Binds the response to the items before aborting is set. A failure here leaves
            // aborting false, so notifyResult will not send a deregistration.
            new ClientAuthenticatorBinder(responses[0]).bindAuthenticators(
                getItems());

            /**
             * Now the FIDO UAF protocol messages have been bound to their target
             * client authenticators, set aborting to true. This ensures that if
             * an error occurs in a subsequent UAF protocol message, the correct
             * callback is invoked of the external client so it can undo the
             * preceding UAF registrations.
             */
            aborting = true;

            // On the first mismatch, the client's fcParams becomes requestId and
            // finalChallengeFromClient is set; a later mismatch once that flag is set is a
            // protocol error. For example, requestId "A" with response "B" and the flag false
            // gives requestId "B"; a following response "C" then fails.
            if (!getController().requestId.equals(responses[0].fcParams)) {

                if (getController().finalChallengeFromClient) {
                    Logger.error("External clients returned different final " +
                            "challenges. FC1: " + getController().requestId +
                            ", FC2: " + responses[0].fcParams);

                    Logger.debug("External clients use different fcParams");
                    // aborting is already true at this point, so a later notifyResult deregisters
                    // the registrations that were just bound.
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);

                } else {
                    getController().requestId = responses[0].fcParams;
                    getController().finalChallengeFromClient = true;
                }
            }
        }
    }

    /**
     * Authenticator details are attached only when the group has exactly one AAID. With several
     * AAIDs there is no single authenticator to name, so the error is returned unchanged.
     */
    public Error wrapWithClientId(Error error) {
        if (getAaids().length == 1) {
            return new Error(error,
                AuthenticatorRegistry.getInstance().getAuthenticator(getAaids()[0]));
        }
        return error;
    }

    /**
     * Builds one request per controller message, copying the header, challenge and username. The
     * policy is replaced with one that names the group's AAIDs.
     */
    public RegistrationRequest[] buildRegistrationRequests() {
        RegistrationRequest[] rawRegistrationRequests =
            getController().messages;

        RegistrationRequest[] regReqs =
            new RegistrationRequest[rawRegistrationRequests.length];

        for (int i = 0; i < rawRegistrationRequests.length; i++) {

            RegistrationRequest regReq = new RegistrationRequest();

            // The header object is shared with the controller's message rather than copied, so the
            // upv and exts assignments below also change that message's header.
            regReq.header = rawRegistrationRequests[i].header;

            // When strict UPV is off, the version is set to the highest one selectable from the
            // external client's discovery data. A null result means none could be selected, and
            // the build aborts with UNSUPPORTED_VERSION.
            if (!UafClientConfig.isStrictUpvEnabled()) {
                regReq.header.upv = UafClientConfig.selectHighestSupportedVersion(
                    ((ClientAuthenticatorManager)
                        getManager()).getDiscoveryData());

                if (regReq.header.upv == null) {
                    throw new UafProcessingException(Error.UNSUPPORTED_VERSION);
                }
            }

            // Only extensions that pass the extension manager's filter are forwarded to the
            // external client.
            regReq.header.exts = ExtensionRegistry2.getManager().
                filterExtensions(rawRegistrationRequests[i].header.exts);

            regReq.challenge = rawRegistrationRequests[i].challenge;
            regReq.username = rawRegistrationRequests[i].username;

            /**
             * Non-standard 'policy' param carrying the authenticators to be
             * registered with.
             */
            regReq.policy = PolicyFactory.createPolicyForAaids(getGroup());

            regReqs[i] = regReq;

        }

        return regReqs;
    }


    /**
     * Sends one DeregistrationRequest, inside a JSON array, to UafClientDeregisterActivity. That
     * activity takes an array of client ids, which here holds only this handler's client.
     */
    public void sendDeregistrationIntent(
        List<DeregisterAuthenticator> deregisterAuthenticators) {

        String dereg = buildDeregistrationJson(deregisterAuthenticators);

        Logger.debug("Send deregistration request message to external UAF " +
            "client with ID: " + getManager().getId());
        Logger.debug("Deregistration request message: " + dereg);

        // This handler receives the deregistration outcome, and that outcome completes callback2.
        DeregistrationHandler.getInstance().setCallback(this);

        Intent startIntent = new Intent(SdkState.getInstance().getContext(),
            UafClientDeregisterActivity.class);
        startIntent.putExtra(
            UafClientDeregisterActivity.EXTRA_DEREGISTRATION_REQUEST,
            dereg);
        String[] clientIds = {getManager().getId()};
        startIntent.putExtra(
            UafClientDeregisterActivity.EXTRA_UAF_CLIENT_IDENTIFIERS,
            clientIds);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        SdkState.getInstance().getContext().startActivity(startIntent);
    }

    /**
     * Builds one entry per registration item, with no filtering. Each entry carries the AAID and
     * the UAF-encoded key id taken from rawData.
     */
    public List<DeregisterAuthenticator> buildDeregisterAuthenticators() {

        List<DeregisterAuthenticator> deregisterAuthenticators =
            new ArrayList<DeregisterAuthenticator>();
        for (RegistrationItem<AuthenticatorEntry> item : getItems()) {
            DeregisterAuthenticator deregAuth = new DeregisterAuthenticator();
            deregAuth.aaid = item.authenticator.getAuthenticator().getAuthenticator().getAaid();
            deregAuth.keyID = UafMessageUtils.uafEncodeKeyId(item.rawData);
            deregisterAuthenticators.add(deregAuth);
        }
        return deregisterAuthenticators;
    }

    /**
     * Copies appID and serverData from the current registration message, so the deregistration
     * targets the same application and server context.
     */
    public String buildDeregistrationJson(
        List<DeregisterAuthenticator> deregisterAuthenticators) {

        DeregistrationRequest dereg = new DeregistrationRequest();

        RegistrationRequest regRequest =
            (RegistrationRequest) getController().currentMessage();

        dereg.header = new OperationHeader();

        dereg.header.appID = regRequest.header.appID;
        dereg.header.serverData = regRequest.header.serverData;

        // With strict UPV, the request's version is echoed; otherwise the highest version
        // selectable from the client's discovery data is chosen again.
        if (UafClientConfig.isStrictUpvEnabled()) {
            dereg.header.upv = regRequest.header.upv;
        } else {
            dereg.header.upv = UafClientConfig.selectHighestSupportedVersion(
                ((ClientAuthenticatorManager)
                    getManager()).getDiscoveryData());
        }

        dereg.header.op = Operation.Dereg;
        dereg.authenticators = deregisterAuthenticators
            .toArray(new DeregisterAuthenticator[deregisterAuthenticators.size()]);
        DeregistrationRequest[] deregistrationRequests = {dereg};

        return gson.toJson(deregistrationRequests);
    }

    /**
     * Completing with null tells the caller the abort succeeded.
     */
    @Override
    public void onUafDeregistrationComplete() {
        callback2.onComplete(null);
    }

    @Override
    public void onUafDeregistrationFailed(int errorCode,
        String errorMessage) {

        Logger.error("UAF deregistration on external UAF clients failed. " +
            "Code: " + errorCode + ", Message: " + errorMessage);

        // The external client's code and message are wrapped in an Error for the waiting callback.
        callback2.onComplete(new Error(errorCode, errorMessage));
    }
}
