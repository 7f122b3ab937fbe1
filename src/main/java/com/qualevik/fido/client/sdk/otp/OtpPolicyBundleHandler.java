/*
 * Reads the OOTP policy JSON from the extension settings, checks that it parses as a
 * two-dimensional MatchCriteria array, and caches it through OtpPolicyStore for later OTP
 * generation.
 */
package com.qualevik.fido.client.sdk.otp;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.OperationState;
import com.qualevik.fido.client.sdk.exts.ExtensionException;
import com.qualevik.fido.client.sdk.exts.ExtensionProvider;
import com.qualevik.fido.client.sdk.exts.ExtensionRegistry;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.google.gson.Gson;

import com.qualevik.fido.client.sdk.log.MessageBuilder;

public class OtpPolicyBundleHandler implements ExtensionProvider {

    public ExtensionRegistry settings = ExtensionSettings.getSettings();

    @Override
    public Bundle buildResponse(OperationState operationState) {

        // Stays "undefined" in the error message only if the settings lookup itself throws.
        String json = "undefined";
        try {
            json = settings.getStringOrDefault("com.qualevik.sdk.ootpPolicy", null);
            // With no policy configured, any policy cached earlier is kept.
            if (json != null) {
                // Parse the policy first so that invalid JSON is not stored
                Gson converter = new Gson();
                MatchCriteria[][] accepted = converter.fromJson(json, MatchCriteria[][].class);
                OtpPolicyStore.storePolicy(json);
            }
            // Returns null on every path that does not throw, so no extension data is added to the
            // response.
            return null;
        } catch (Exception e) {
            String message = MessageBuilder.start("Failed to store OOTP policy: ").append(e.getMessage()).append(". Policy: ").append(json).toString();
            Logger.error(message);
            Logger.error(Logger.getStackTrace(e));
            // Parse and storage failures surface as an ExtensionException carrying the same
            // message.
            throw new ExtensionException(message, e);
        }
    }
}
