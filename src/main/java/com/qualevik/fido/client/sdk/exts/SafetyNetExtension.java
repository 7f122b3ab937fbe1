/*
 * Attaches a SafetyNet attestation result when the fido.uaf.safetynet option is set and the server
 * has not supplied that extension itself. process checks the configuration, the value from
 * SdkState.getServerUrl (passed as the API key) and Google Play services. requestAttestation then
 * builds a nonce from the operation's request id and asks the SafetyNet client to attest it.
 * Results arrive through ResponseCallback.onSuccess, on the main thread for attestation outcomes.
 * Errors are reported as short code strings in the bundle, not through a failure path.
 */
package com.qualevik.fido.client.sdk.exts;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.OperationState;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.crypto.CryptoUtils;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class SafetyNetExtension implements ExtensionHandler {

    private ExtensionRegistry settings = ExtensionSettings.getSettings();

    private Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private class NonceHolder {
        private final String nonce;

        public NonceHolder(String nonce) {
            byte[] hashedNonce;
            try {
                // The request id is hashed with CryptoUtils, and the digest is stored as URL-safe
                // Base64 with padding. Gson then serialises the holder into a JSON object with a
                // nonce field, whose bytes become the attestation nonce.
                hashedNonce = CryptoUtils.hash((short) 1, nonce.getBytes());
            } catch (Exception e) {
                Logger.error("Failed to generate final challenge hash for SafetyNet nonce.");
                throw new RuntimeException("Failed to generated final challenge hash for SafetyNet nonce.", e);
            }
            // The encoded form is stored in the holder.
            this.nonce = UafMessageUtils.encodeBase64URLSafeStringWithPadding(hashedNonce);
        }
    }

    private byte[] toJsonBytes(String nonce) {

        NonceHolder nonceHolder = new NonceHolder(nonce);
        String jsonString = gson.toJson(nonceHolder);
        return jsonString.getBytes();
    }

    private void requestAttestation(final OperationState state, final ResponseCallback callback)  {

        final Bundle nextBundle = new Bundle();

        try {
            byte[] nonce = toJsonBytes(state.requestId);

            com.google.android.gms.safetynet.SafetyNetClient client = com.google.android.gms.safetynet.SafetyNet.getClient(SdkState.getInstance().getContext());
            final String googleApiKey = SdkState.getInstance().getServerUrl();
            // The listeners below run on the main thread when the task completes. Both report
            // through onSuccess: the success listener sends the JWS result, and the failure
            // listener sends a fixed code string.
            com.google.android.gms.tasks.Task<com.google.android.gms.safetynet.SafetyNetApi.AttestationResponse> task = client.attest(nonce, googleApiKey);
            task.addOnSuccessListener(com.google.android.gms.tasks.TaskExecutors.MAIN_THREAD, new com.google.android.gms.tasks.OnSuccessListener<com.google.android.gms.safetynet.SafetyNetApi.AttestationResponse>() {
                @Override
                public void onSuccess(com.google.android.gms.safetynet.SafetyNetApi.AttestationResponse result) {
                    nextBundle.putString("fido.uaf.safetynet", result.getJwsResult());
                    callback.onSuccess(nextBundle);
                }
            });
            task.addOnFailureListener(com.google.android.gms.tasks.TaskExecutors.MAIN_THREAD, new com.google.android.gms.tasks.OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    nextBundle.putString("fido.uaf.safetynet", "a");
                    callback.onSuccess(nextBundle);
                }
            });
        } catch (Exception e) {
            // An exception while starting the request, such as a failed nonce hash, is reported
            // with a different code string from a failed task.
            nextBundle.putString("fido.uaf.safetynet", "e");
            callback.onSuccess(nextBundle);
        }
    }

    @Override
    public void process(OperationState state, final ResponseCallback callback) {

        boolean canCheck = true;

        // Only check when the extension is configured and not filtered out.
        String enabled = settings.getStringOrDefault("fido.uaf.safetynet", null);
        // A missing option, or a fido.uaf.safetynet extension already supplied by the server,
        // skips the check and reports a null bundle, so nothing is added.
        if (enabled == null || settings.hasServerExtension("fido.uaf.safetynet")) {
            canCheck = false;
        }

        if (!canCheck) {
            callback.onSuccess(null);
            return;
        }

        // Check the Google API key has been set.
        String serverURL = SdkState.getInstance().getServerUrl();
        if (serverURL == null) {
            Logger.debug("Google API key not available.");

            Bundle responseBundle = new Bundle();
            responseBundle.putString("fido.uaf.safetynet", "p");
            callback.onSuccess(responseBundle);
            return;
        }

        int result = com.google.android.gms.common.GooglePlayServicesUtilLight.isGooglePlayServicesAvailable(SdkState.getInstance().getContext());
        // 0 means Google Play services are available.
        if (result == 0) {

            // Request the SafetyNet attestation.
            requestAttestation(state, callback);
        } else {
            // Any non-zero status gives the same code string as a missing API key.
            Logger.debug(("Google API not available. Result of isGooglePlayServicesAvailable: " + result));
            Bundle responseBundle = new Bundle();
            responseBundle.putString("fido.uaf.safetynet", "p");
            callback.onSuccess(responseBundle);
        }
    }
}
