/*
 * Two end-of-capture notifications: completion with an info bundle, or failure with an error code
 * and message.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;

/**
 * Implemented by the activity hosting a capture fragment: told when the capture ends.
 */
public interface CaptureCallback {

    void onCaptureComplete(Bundle info);

    void onCaptureFailed(Bundle info, int errorCode, String errorMessage);
}
