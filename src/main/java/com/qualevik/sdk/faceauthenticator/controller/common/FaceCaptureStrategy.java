package com.qualevik.sdk.faceauthenticator.controller.common;

import android.content.Context;

import com.qualevik.sdk.authenticator.controller.AuthenticatorError;
import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;
import com.qualevik.sdk.face.DaonFace;
import com.qualevik.sdk.face.Result;
import com.qualevik.sdk.face.ScoreBuffer;
import com.qualevik.sdk.face.YUV;
import com.qualevik.sdk.faceauthenticator.FaceErrorCodes;
import com.qualevik.sdk.faceauthenticator.controller.FaceControllerProtocol;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * The face capture behind a face controller: frame analysis, liveness and the face engine, shared
 * by enrolment (FaceEnrolStrategy) and verification (FaceVerifyStrategy).
 */
public abstract class FaceCaptureStrategy extends FaceControllerCommon {

    public final ScoreBuffer<YUV> bestImages = new ScoreBuffer<>(15, -1L);
    public boolean livenessStarted;

    public FaceCaptureStrategy(CaptureControllerProtocol controller, Context context) {
        super(controller, context);
    }

    public CaptureControllerProtocol getController() {
        return getCaptureController();
    }

    /** The face engine; made for recognition when no capture has started it. */
    public DaonFace getRecognizer() {
        if (daonFace == null) {
            String licence = getController().getExtension("license", null);
            daonFace = licence != null
                    ? new DaonFace(getContext(), DaonFace.OPTION_RECOGNITION, new ByteArrayInputStream(licence.getBytes()))
                    : new DaonFace(getContext(), DaonFace.OPTION_RECOGNITION);
        }
        return daonFace;
    }

    public boolean isLivenessEnabled() {
        return isLivenessEnroll();
    }

    public boolean isLivenessStarted() {
        return livenessStarted;
    }

    public void startLiveness() {
        livenessStarted = true;
    }

    public boolean hasDetectedLiveness() {
        return !getCompletedLivenessTypes().isEmpty();
    }

    public void clearDetectedLiveness() {
        synchronized (completedLiveness) {
            completedLiveness.clear();
        }
    }

    public boolean allLivenessTypesDetected() {
        return isLivenessComplete();
    }

    public void resetLiveness() {
        reset();
    }

    public void reset3dLiveness() {
        lastLivenessState = 0;
        threeDMatchCount = 0;
        eyesClosedTotal = 0;
    }

    public List<FaceControllerProtocol.LivenessType> getExpectedLivenessTypes() {
        return getLivenessTypes();
    }

    public List<FaceControllerProtocol.LivenessType> getDetectedLivenessTypes() {
        return getCompletedLivenessTypes();
    }

    public int getLiveness3dStartDelay() {
        return getThreeDStartDelay();
    }

    public void setImageQualityChecker(FaceControllerProtocol.ImageQualityChecker checker) {
        setQualityChecker(checker);
    }

    public boolean shouldSaveEnrolmentImage() {
        return isSaveEnrollmentData();
    }

    public void analyzeImage(YUV yuv) {
        analyze(yuv);
    }

    /** The frame of the last usable result. */
    public YUV captureImage() {
        return lastImage != null ? lastImage.copy() : getBestImage();
    }

    public void captureImageForRegistration(FaceControllerProtocol.ImageCaptureListener listener) {
        captureImage(listener);
    }

    public void startForTemplateAuthentication() {
        prepareCapture();
    }

    public void startFaceCapture(int imageWidth, int imageHeight, FaceControllerProtocol.FaceAnalysisListener analysisListener) {
        bestImages.clear();
        livenessStarted = isLivenessEnabled();
        start(imageWidth, imageHeight, analysisListener);
    }

    public void stopFaceCapture(boolean disposeDetector) {
        livenessStarted = false;
        stop(disposeDetector);
    }

    public void resumeProcessing() {
        stopped = false;
        startRecognitionTimer();
    }

    public void resumeRegistration() {
        resumeProcessing();
    }

    public void resumeAuthentication() {
        resetLiveness();
        resumeProcessing();
    }

    public int getCaptureErrorCode() {
        return FaceErrorCodes.FACE_VERIFY_FAILED;
    }

    public int getRegistrationErrorCode() {
        return FaceErrorCodes.FACE_ENROLL_FAILED;
    }

    @Override
    public int getLivenessErrorCode() {
        return FaceErrorCodes.FACE_LIVENESS_AT_AUTH_TIMEOUT;
    }

    @Override
    public int getVerifyErrorCode() {
        return FaceErrorCodes.FACE_REC_TIMEOUT;
    }

    /** Tells the listener of a failure; the capture goes on. */
    public void notifyFailure(AuthenticatorError error) {
        if (analysisListener != null) {
            analysisListener.onFailure(error, null);
        }
    }

    public void onFailure(AuthenticatorError error) {
        onFailure(error, null);
    }

    public void onRegistrationFailed(AuthenticatorError error) {
        notifyFailure(error);
    }

    @Override
    public void onLivenessFailure(AuthenticatorError error) {
        onFailure(error);
    }

    @Override
    public void onTimeout(AuthenticatorError error) {
        onFailure(error);
    }

    @Override
    public void onAnalysisStarted() {
    }

    @Override
    public void onAnalysisStopped() {
    }

    /** The face left the camera: liveness starts again. */
    public void onFaceUpdate() {
        resetLiveness();
    }

    @Override
    public void onFaceLost() {
        onFaceUpdate();
    }

    /** A liveness type was detected on the image. */
    public void onLivenessEvent(FaceControllerProtocol.LivenessType livenessType, YUV image) {
        if (image != null) {
            bestImages.add(image, 1f);
        }
    }

    /** A frame was analysed. */
    public void onImageAnalyzed(YUV yuv, Result result) {
    }

    @Override
    public void notifyLivenessEvent(FaceControllerProtocol.LivenessEventInfo info) {
        if (info.livenessType != FaceControllerProtocol.LivenessType.RESET
                && info.livenessType != FaceControllerProtocol.LivenessType.SPOOF) {
            onLivenessEvent(info.livenessType, info.image);
        }
        super.notifyLivenessEvent(info);
    }

    @Override
    public void notifyImageAnalyzed(YUV yuv, Result result) {
        onImageAnalyzed(yuv, result);
        super.notifyImageAnalyzed(yuv, result);
    }
}
