/*
 * initialise takes options in a Bundle and a CaptureFragmentFactory and reports through the
 * callback. isInitialised answers synchronously.
 */
package com.qualevik.fido.client.sdk.init;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;

/**
 * Initialises the SDK.
 */
public interface InitialiseOperations {

    void initialise(Bundle options, CaptureFragmentFactory captureFragmentFactory, IUafInitialiseCallback callback);

    boolean isInitialised();
}
