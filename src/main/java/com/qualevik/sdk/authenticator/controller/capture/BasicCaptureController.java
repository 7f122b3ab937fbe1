package com.qualevik.sdk.authenticator.controller.capture;

import com.qualevik.sdk.authenticator.controller.BaseCaptureController;
import com.qualevik.sdk.authenticator.controller.CaptureCompleteListener;

/**
 *
 * This is the capture controller that clears the capture data once capture is complete.
 *
 */
public class BasicCaptureController extends BaseCaptureController {

    @Override
    public boolean isNotifyListenerOfClientCaptureComplete() {
        return true;
    }

    @Override
    public void onCaptureComplete() throws Exception {
        clearCaptureData();
    }

    @Override
    public boolean preCompleteCapture(CaptureCompleteListener listener) {
        return true;
    }

    /**
     * Left empty on purpose, so success does not reset any attempt counter here.
     */
    @Override
    public void resetAttemptsOnSuccess() {}
}
