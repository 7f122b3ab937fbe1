package com.qualevik.sdk.faceauthenticator.controller.common;

import android.content.Context;

import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;

/**
 * Face capture for verification: liveness is always checked on the analysed frames.
 */
public class FaceVerifyStrategy extends FaceCaptureStrategy {

    public FaceVerifyStrategy(CaptureControllerProtocol controller, Context context) {
        super(controller, context);
        setLivenessEnroll(true);
    }
}
