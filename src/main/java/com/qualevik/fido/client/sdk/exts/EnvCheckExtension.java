/*
 * Adds device environment data from DeviceStateProbe to the server response only when the
 * com.qualevik.sdk.envCheck option is true in the shared extension settings; otherwise it returns
 * null, so no entry is sent.
 */
package com.qualevik.fido.client.sdk.exts;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.OperationState;
import com.qualevik.fido.client.sdk.state.DeviceStateProbe;

/**
 * A specific <code>ExtensionProvider</code> implementation for
 * the com.qualevik.sdk.envCheck extension.
 */
public class EnvCheckExtension implements ExtensionProvider {

    private ExtensionRegistry settings = ExtensionSettings.getSettings();

    @Override
    public Bundle buildResponse(OperationState state) {
        String envCheckPayload = "";
        Bundle responseBundle = null;
        // Boolean.parseBoolean accepts only a case-insensitive "true". A missing option defaults
        // to "false", and any other text, such as "yes", also turns the check off.
        boolean envCheckEnabled = Boolean.parseBoolean(settings.getStringOrDefault("com.qualevik.sdk.envCheck", "false"));
        if (envCheckEnabled) {
            envCheckPayload = DeviceStateProbe.getEnvironment();
            responseBundle = new Bundle();
            responseBundle.putString("com.qualevik.sdk.response.envCheck", envCheckPayload);
        }
        return responseBundle;
    }
}
