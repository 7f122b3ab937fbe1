/*
 * Adds the fixed SDK version string under com.qualevik.sdk.version on every call, whatever the
 * settings or operation state.
 */
package com.qualevik.fido.client.sdk.exts;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.OperationState;

/**
 * A specific <code>ExtensionProvider</code> implementation for
 * the com.qualevik.sdk.version extension.
 */
public class VersionExtension implements ExtensionProvider {

    @Override
    public Bundle buildResponse(OperationState state) {
        String versionPayload = "4.3.10";
        Bundle responseBundle = new Bundle();
        responseBundle.putString("com.qualevik.sdk.version", versionPayload);
        return responseBundle;
    }
}
