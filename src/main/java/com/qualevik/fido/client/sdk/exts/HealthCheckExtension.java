/*
 * Adds an integrity verdict to the response when the com.qualevik.sdk.healthCheck option is true.
 * The device counts as compromised if the RootBeer library reports root access or DeviceUtils
 * reports tampering.
 */
package com.qualevik.fido.client.sdk.exts;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.OperationState;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.util.DeviceUtils;

/**
 * A specific <code>ExtensionProvider</code> implementation for
 * the com.qualevik.sdk.healthCheck extension.
 */
public class HealthCheckExtension implements ExtensionProvider {

    private ExtensionRegistry settings = ExtensionSettings.getSettings();

    @Override
    public Bundle buildResponse(OperationState state) {
        Bundle responseBundle = null;
        boolean healthCheckEnabled = Boolean.parseBoolean(settings.getStringOrDefault("com.qualevik.sdk.healthCheck", "false"));
        if (healthCheckEnabled) {
            responseBundle = new Bundle();
            // The value is the negation of isCompromised as text: "true" for a device that passed
            // both checks, and "false" for one that is rooted or tampered.
            responseBundle.putString("com.qualevik.sdk.response.healthCheck", new Boolean(!isCompromised()).toString());
        }
        return responseBundle;
    }

    protected boolean isCompromised() {
        Context context = SdkState.getInstance().getContext();
        return (new com.scottyab.rootbeer.RootBeer(context).isRooted() || DeviceUtils.isTampered());
    }
}
