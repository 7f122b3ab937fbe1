/*
 * Authenticator that needs an initialize call with context, parameters and a capture fragment
 * factory before use; the outcome arrives asynchronously through InitializeCallback.
 */
package com.qualevik.sdk.authenticator;

import android.content.Context;
import android.os.Bundle;

/**
 * An authenticator that is loaded by class name and initialized before use (see
 * AuthenticatorRegistry).
 */
public interface DynamicAuthenticator extends Authenticator {

    void initialize(Context context, Bundle params, CaptureFragmentFactory captureFragmentFactory, InitializeCallback callback);

    /**
     * Receives the result of initialize: either success, or failure with its cause.
     */
    interface InitializeCallback {

        void onAuthenticatorInitSuccess();

        void onAuthenticatorInitFailure(Throwable error);
    }
}
