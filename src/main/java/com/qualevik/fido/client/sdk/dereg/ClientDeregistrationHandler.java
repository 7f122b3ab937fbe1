/*
 * Hands a deregistration request to one external UAF client. startDeregistration first trims the
 * request's authenticator entries to those whose AAID the session holds. sendClientRequest then
 * sets the protocol version, serialises the message and launches UafClientDeregisterActivity with
 * the session ID as the only client identifier. The client's result comes back through
 * DeregistrationHandler to onUafDeregistrationComplete or onUafDeregistrationFailed, which pass it
 * to the stored callback. Any exception before the launch is reported through the callback instead
 * of being thrown.
 */
package com.qualevik.fido.client.sdk.dereg;

import android.content.Intent;

import com.qualevik.fido.client.sdk.authMan.ClientAuthenticatorManager;
import com.qualevik.fido.client.sdk.authMan.CancellableOperation;
import com.qualevik.fido.client.sdk.authMan.DeregistrationFlow;
import com.qualevik.fido.client.sdk.authMan.DeregistrationRequest2;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.uaf.client.UafClientConfig;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ClientDeregistrationHandler extends AbstractDeregistrationHandler implements IUafDeregistrationCallback {
    public DeregistrationFlow.DeregistrationCallback callback;

    public ClientDeregistrationHandler() {
    }

    @Override
    public void startDeregistration(DeregistrationRequest2 request, DeregistrationFlow.DeregistrationCallback callback) {
        // Stored first because the result arrives later, in the IUafDeregistrationCallback
        // methods.
        this.callback = callback;
        try {
            // filterAuthenticators may replace request.request.authenticators, so the caller's
            // request object is changed.
            if (filterAuthenticators(request)) {
                // If filtering leaves nothing, the flow completes successfully without contacting
                // the client.
                sendClientRequest(request);
            } else {
                //no UAF authenticators found to deregister
                callback.onDeregistrationComplete();
            }
        } catch (UafProcessingException e) {
            Logger.error("Deregistration failed. Error: [" + e.getError() + "]");
            callback.onDeregistrationFailed(e.getError());
        } catch (Throwable e) {
            Logger.error("Exception thrown while performing deregistration");
            Logger.error(Logger.getStackTrace(e));
            callback.onDeregistrationFailed(Error.UNEXPECTED_ERROR);
        }
    }

    public void sendClientRequest(DeregistrationRequest2 request) {
        Logger.debug("Send deregistration request message to external UAF client with ID: " + getSession().getId());
        UafProtocolMessageBase message = new DeregistrationRequest(request.request);

        // The upv taken from the incoming request is replaced by the highest version found in the
        // client's discovery data; null means no shared version and fails with
        // UNSUPPORTED_VERSION, caught in startDeregistration.
        message.header.upv = UafClientConfig.selectHighestSupportedVersion(((ClientAuthenticatorManager) getSession()).getDiscoveryData());
        if (message.header.upv == null) {
            throw new UafProcessingException(Error.UNSUPPORTED_VERSION);
        }

        // The message is sent as a JSON array with one element.
        String jsonMessage = "[" + new Gson().toJson(message) + "]";
        Logger.debug("Deregistration request message: " + jsonMessage);

        // Note, currently only support one deregistration request at a time.
        DeregistrationHandler.getInstance().setCallback(this);
        // The callback registration just above must come before this launch so the activity's
        // result reaches this handler.
        Intent intent = new Intent(SdkState.getInstance().getContext(), UafClientDeregisterActivity.class);
        intent.putExtra(UafClientDeregisterActivity.EXTRA_DEREGISTRATION_REQUEST, jsonMessage);
        // One identifier only: the activity sends the request to each ID in turn, so this limits
        // delivery to the session's client.
        String[] clientIds = new String[1];
        clientIds[0] = getSession().getId();
        intent.putExtra(UafClientDeregisterActivity.EXTRA_UAF_CLIENT_IDENTIFIERS, clientIds);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkState.getInstance().getContext().startActivity(intent);
    }

    @Override
    public void onUafDeregistrationComplete() {
        Logger.debug("UAF deregistration on external UAF client succeeded.");
        callback.onDeregistrationComplete();
    }

    @Override
    public void onUafDeregistrationFailed(int code, String message) {
        Logger.error("UAF deregistration on external UAF client failed. Code: " + code + ", Message: " + message);
        callback.onDeregistrationFailed(new Error(code, message));
    }

    /**
     * Remove any authenticators for which the session has no holder.
     *
     * @param request - the request to filter
     * @return true if it is OK to proceed to call the UAF client with the request
     */
    public boolean filterAuthenticators(DeregistrationRequest2 request) {
        ArrayList<DeregisterAuthenticator> result = new ArrayList<DeregisterAuthenticator>();

        for (DeregisterAuthenticator deregAuthenticator : request.request.authenticators) {
            // An empty AAID targets all authenticators, so the request is left unchanged as soon
            // as one is seen, including entries already checked. Example: [held A, unheld B, ""]
            // returns true with all three entries kept.
            if (deregAuthenticator.aaid.equals("")) {
                //the request is for "all authenticators", we cannot filter by aaid
                return true;
            } else {
                if (getSession().getHolder(deregAuthenticator.aaid) != null) {
                    //only include authenticators for which we found a holder
                    result.add(deregAuthenticator);
                }
            }
        }
        // Also reached when the request has no entries at all.
        if (result.size() == 0) {
            //no UAF authenticators to deregister
            return false;
        } else {
            // Reached only when no entry had an empty AAID, with unheld AAIDs dropped. Example:
            // [held A, unheld B] becomes [A].
            DeregisterAuthenticator[] newArray =
                    result.toArray(new DeregisterAuthenticator[result.size()]);
            request.request.authenticators = newArray;
            return true;
        }
    }
    @Override
    public void notifyResult(int transportId, String data, CancellableOperation.OperationCallback callback) {
        // Not used during deregistration.
    }

    @Override
    public void cancelAuthenticationUI() {
    }

}
