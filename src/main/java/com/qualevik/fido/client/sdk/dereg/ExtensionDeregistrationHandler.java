package com.qualevik.fido.client.sdk.dereg;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.OperationState;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionHandler;
import com.qualevik.fido.client.sdk.exts.ExtensionRegistry;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.exts.ResponseCallback;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;

import java.util.ArrayList;

/**
 * Process deregistration extensions
 *
 */
public class ExtensionDeregistrationHandler implements ExtensionHandler {

    public ExtensionRegistry extensionRegistry = ExtensionSettings.getSettings();
    public boolean isProcessing = false;

    @Override
    public void process(final OperationState state, final ResponseCallback callback) {

        try {

            // Matches IDs of the form com.qualevik.<x>.<y>.deregister. The ".*" parts can also match
            // dots, so IDs with more segments pass here and are rejected in
            // buildDeregistrationRequest.
            String deregistrationExtensionRegex = "^" + "com.qualevik".replace(".", "\\.") + "\\..*\\..*\\.deregister";

            Bundle extensions = extensionRegistry.getBundleForNamespace(deregistrationExtensionRegex);

            // With no matching extensions the step completes at once with a null result.
            if (extensions.size() == 0) {
                callback.onSuccess(null);
                return;
            }

            // A call made while a deregistration is in flight returns without invoking either
            // callback. The flag is cleared only by the callbacks of the running operation.
            if (!isProcessing) {

                Logger.debug("Process deregistration extensions");

                isProcessing = true;

                DeregistrationOperation deregistrationOperation = new DeregistrationOperation();

                // Build a collection of the UAF deregistration authenticators from the extension IDs.
                String message = buildDeregistrationRequest(state, extensions);

                // Perform the deregistration.
                deregistrationOperation.deregister(message, new IUafDeregistrationCallback() {
                    @Override
                    public void onUafDeregistrationComplete() {
                        Logger.debug("External client deregistration completed successfully");
                        isProcessing = false;
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onUafDeregistrationFailed(int error, String message) {
                        Logger.debug("External client deregistration failed");
                        isProcessing = false;
                        callback.onFailure(new UafProcessingException(new Error(error, message)));
                    }
                });
            }

        } catch (UafProcessingException e) {
            Logger.error("Deregistration failed. Error: [" + e.getError() + "]");
            isProcessing = false;
            callback.onFailure(e);
        } catch (Exception e) {
            Logger.error("Exception thrown during deregistration");
            Logger.error(Logger.getStackTrace(e));
            isProcessing = false;
            callback.onFailure(e);
        }
    }

    public String buildDeregistrationRequest(OperationState state, Bundle bundle) {
        ArrayList<DeregisterAuthenticator> retValue = new ArrayList<>();

        // Each ID must split into exactly five dot-separated parts. For "com.qualevik.a.b.deregister"
        // that gives [com, daon, a, b, deregister], and "a" and "b" are passed on. Any other count
        // fails the whole step with PROTOCOL_ERROR.
        for (String id : bundle.keySet()) {
            String[] parts = id.split("\\.");
            if (parts.length != 5) {
                Logger.error("Invalid deregister extension ID: " + id);
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }

            DeregRequestBuilder.addAuthenticator(retValue, parts[2], parts[3]);
        }

        return DeregRequestBuilder.buildRequest(retValue, state.currentMessage());
    }
}
