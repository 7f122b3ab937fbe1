package com.qualevik.sdk.faceauthenticator.controller;

import com.qualevik.sdk.authenticator.controller.AuthenticatorError;
import com.qualevik.sdk.authenticator.controller.CaptureCompleteListener;
import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;
import com.qualevik.sdk.authenticator.controller.ControllerConfiguration;
import com.qualevik.sdk.authenticator.controller.LockResult;
import com.qualevik.sdk.face.RecognitionResult;
import com.qualevik.sdk.face.Result;
import com.qualevik.sdk.face.YUV;

import java.util.List;

/**
 * Face controller defines the functions used for capturing an image of the user's face.
 *
 */

public interface FaceControllerProtocol extends CaptureControllerProtocol {
    /**
     * Analyze the image passed in.
     *
     * @param img an {@link YUV} to be analyzed and verified
     */
    void analyzeImage(YUV img);

    /**
     * Perform a face based authentication and report to the {@link VerifyResultListener}.
     *
     * @param img an {@link YUV}
     * @param angle the angle to rotate the image, 0, 90, 180 or 270
     * @param listener a {@link VerifyResultListener}
     * @param completionListener a {@link CaptureCompleteListener}
     */
    void authenticateImage(YUV img, int angle, VerifyResultListener listener, CaptureCompleteListener completionListener);

    /**
     * Perform a template based face authentication and report to the {@link VerifyResultListener}.
     *
     * @param data the face template data to be used as verification
     * @param listener a {@link VerifyResultListener}
     * @param completionListener a {@link CaptureCompleteListener}
     */
    void authenticateTemplate(byte[] data, VerifyResultListener listener, CaptureCompleteListener completionListener);

    /**
     * Returns the captured image.
     *
     * @return An {@link YUV} image
     */
    YUV captureImage();

    /**
     * Perform a face enrolment and report to the {@link EnrolResultListener}.
     * @param img an {@link YUV}
     * @param angle the angle to rotate the image, 0, 90, 180 or 270
     */
    void registerImage(YUV img, int angle, EnrolResultListener listener, CaptureCompleteListener completionListener);

    /**
     * Capture an image for registration and pass it to the {@link ImageCaptureListener}.
     * You will need to call analyzeImage on your own, therefore needs the corresponding YUV object.
     *
     * @deprecated use registerImage instead.
     * @param listener an {@link ImageCaptureListener}
     */
    @Deprecated
    void captureImageForRegistration(ImageCaptureListener listener);

    /**
     * Sets an {@link ImageQualityChecker}. If a custom implementation is
     * not needed, then calling this method may be omitted.
     */
    void setImageQualityChecker(ImageQualityChecker checker);

    /**
     * Indicates that face data and not an image should be passed to the verification listener
     */
    void startForTemplateAuthentication();

    /**
     * Gets a list of theLivenessTypes that are expect to be detected the by liveness detector during the capture phase.
     * @return list of expected LivenessTypes
     */
    List<LivenessType> getExpectedLivenessTypes();

    /**
     * Indicates if liveness detection is enabled.
     */
    boolean isLivenessEnabled();

    /**
     * Indicates if the controller should show camera preview at registration and authentication.
     * @return true if show the face, otherwise false.
     */
    boolean isShowFace();

    /**
     * Indicates if the controller should show the match score, for debug purposes, at registration and authentication.
     * @return true if show the score, otherwise false.
     */
    boolean isShowScore();

    /**
     * Gets a list of the LivenessTypes that have been detected by the liveness detector in the current capture process.
     * @return list of detected LivenessTypes
     */
    List<LivenessType> getDetectedLivenessTypes();

    /**
     * Gets the delay after which, when capturing 3D liveness, the face tracking starts after the start of face capture.
     * @return the delay
     */
    int getLiveness3dStartDelay();

    /**
     * Gets the threshold that is used for the matching score.
     * @return the threshold that is used for the matching score.
     */
    float getRecognitionThreshold();

    /**
     * Start face capture processing
     */
    void startFaceCapture(int imageWidth, int imageHeight, FaceAnalysisListener analysisListener);

    /**
     * Stops face capture processing
     */
    void stopFaceCapture();

    /**
     *  Resumes processing during authentication
     */
    void resumeAuthenticationProcessing();

    /**
     *  Resumes processing during registration
     */
    void resumeRegistrationProcessing();

    /**
     * A listener which notifies the resultant YUV image of a capture request.
     */
    interface ImageCaptureListener {
        /**
         * Receives the captured image for registration. The caller must pass this YUV to
         * analyzeImage itself.
         */
        void onImageCaptured(YUV image);
    }

    /**
     * A listener which notifies whether the verification was successful or not.
     */
    interface VerifyResultListener {
        /**
         * In FaceClientController, errorCode is 0 on a match and 2010 otherwise. For template
         * verification yuv is always null, and result is null when recognition threw.
         */
        void onVerifyResult(int errorCode, RecognitionResult result, YUV yuv);

    }

    /**
     * A listener which notifies whether the enrolment was successful or not.
     */
    interface EnrolResultListener {
        /**
         * In FaceClientController, errorCode is 0 after a successful enrolment. result is the
         * strategy's last analysis result, not the match result.
         */
        public void onEnrolResult(int errorCode, Result result, YUV yuv);
    }

    /**
     * A listener which provides feedback on the image quality for capture.
     */
    interface FaceAnalysisListener {
        /**
         * Called when a liveness detection event occurs.
         */
        void onLivenessEvent(LivenessEventInfo livenessEventInfo);
        /**
         * Called when an image quality update occurs.
         */
        void onImageAnalyzed(YUV yuv, Result result, boolean livenessPassed);
        /**
         * Called when failure occurs.
         */
        void onFailure(AuthenticatorError error, LockResult lockResult);
    }

    /**
     * Types reported through onLivenessEvent. RESET is sent by FaceEnrolStrategy when a face
     * update arrives during liveness detection, and it never carries an image. FACE3D skips that
     * reset.
     */
    enum LivenessType {
        SPOOF,
        RESET,
        PASSIVE,
        BLINK,
        NOD,
        SHAKE,
        FACE3D
        }

    /**
     * Immutable event payload, since every field is final. image may be null, as RESET events are
     * built with a null image.
     */
    class LivenessEventInfo {
        public final LivenessType livenessType;
        public final YUV image;
        /**
         * True when every expected liveness type had been detected at the moment the event was
         * built.
         */
        public final boolean allDetected;

        public LivenessEventInfo(LivenessType livenessType, YUV image, boolean allDetected) {
            this.livenessType = livenessType;
            this.image = image;
            this.allDetected = allDetected;
        }

        /**
         * Same value as allDetected.
         */
        public boolean allLivenessTypesDetected() {
            return allDetected;
        }

        public YUV getImage() {
            return image;
        }

        public LivenessType getLivenessType() {
            return livenessType;
        }
    }

    /**
     * An interface which allows a fully customisable implementation of a face image quality checker.
     */
    interface ImageQualityChecker {
        /**
         * Returns true to accept the analysed frame as good enough. The implementation receives
         * the analysis result and the controller configuration.
         */
        boolean isQualityImage(Result result, ControllerConfiguration controllerConfiguration);
    }

}
