package com.qualevik.sdk.faceauthenticator.controller.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.controller.AuthenticatorError;
import com.qualevik.sdk.authenticator.controller.BaseClientCaptureController;
import com.qualevik.sdk.authenticator.controller.CaptureCompleteListener;
import com.qualevik.sdk.authenticator.controller.ClientLockingProtocol;
import com.qualevik.sdk.authenticator.controller.ControllerConfiguration;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.util.SharedPreference;
import com.qualevik.sdk.face.RecognitionResult;
import com.qualevik.sdk.face.Result;
import com.qualevik.sdk.face.YUV;
import com.qualevik.sdk.faceauthenticator.R;
import com.qualevik.sdk.faceauthenticator.YUVTools;
import com.qualevik.sdk.faceauthenticator.controller.FaceControllerProtocol;

import java.util.List;

/**
 * Matches faces on the device. It stores the enrolment through the recognizer, checks the lock
 * state before each verification, and counts failed attempts under the counter storage id.
 */
public class FaceClientController extends BaseClientCaptureController implements FaceControllerProtocol {
    public FaceCaptureStrategy delegate;
    public static boolean faceCaptureRunning = false;

    /**
     * Storage key of the attempt counter. verifyImage and verifyTemplate remove this same key.
     */
    @Override
    public String getCounterStorageId() {
        return "PREFS_DAON_FaceAuthCounter";
    }

    /**
     * Initialize Client face capture
     */
    @Override
    public void initialize(Context context, Bundle options) {
        super.initialize(context, options);
        if (getAuthenticationMode() == ControllerConfiguration.AuthenticationMode.VERIFY) {
            // Any mode other than VERIFY gets the enrol strategy. delegate is null until this
            // runs.
            delegate = new FaceVerifyStrategy(this, context);
        } else {
            delegate = new FaceEnrolStrategy(this, context);
        }
    }

    /**
     * Analyze the image passed in.
     *
     * @param img an {@link YUV} to be analyzed and verified
     */
    @Override
    public void analyzeImage(YUV img) {
        delegate.analyzeImage(img);
    }

    /**
     * Perform a face based authentication and report to the {@link VerifyResultListener}.
     *
     * @param img an {@link YUV}
     * @param angle the angle to rotate the image, 0, 90, 180 or 270
     * @param listener a {@link VerifyResultListener}
     * @param completionListener a {@link CaptureCompleteListener}
     */
    @Override
    public void authenticateImage(YUV img, int angle, VerifyResultListener listener, CaptureCompleteListener completionListener) {
        if (getAuthenticationMode() == ControllerConfiguration.AuthenticationMode.VERIFY) {
            // angle is not used. The recognizer receives the YUV frame as captured.
            verifyImage(img, listener, completionListener);
        } else {
            throw new IllegalStateException("The controller is not in verify mode");
        }
    }

    /**
     * Perform a template based face authentication and report to the {@link VerifyResultListener}.
     *
     * @param data the face template data to be used as verification
     * @param listener a {@link VerifyResultListener}
     * @param completionListener a {@link CaptureCompleteListener}
     */
    @Override
    public void authenticateTemplate(byte[] data, VerifyResultListener listener, CaptureCompleteListener completionListener) {
        // Unlike authenticateImage, there is no authentication mode check here.
        verifyTemplate(data, listener, completionListener);
    }

    /**
     * Returns the captured image.
     *
     * @return An {@link YUV} image
     */
    public YUV captureImage() {
        return delegate.captureImage();
    }

    /**
     * Perform a face registration and report to the {@link EnrolResultListener}.
     *
     * @param img an {@link YUV}
     * @param angle the angle to rotate the image, 0, 90, 180 or 270
     * @param listener a {@link EnrolResultListener}
     * @param completionListener a {@link CaptureCompleteListener}
     */
    @Override
    public void registerImage(YUV img, int angle, EnrolResultListener listener, CaptureCompleteListener completionListener) {
        if (getAuthenticationMode() == ControllerConfiguration.AuthenticationMode.ENROL) {
            if (isLivenessEnabled()) {
                // With liveness, the frame must first match the best captured image before it is
                // enrolled.
                enrolWithTemplateMatch(img, angle, listener, completionListener);
            } else {
                enrolImage(img, angle, listener, completionListener);
            }
        } else {
            throw new IllegalStateException("The controller is not in enrol mode");
        }
    }

    /**
     * Capture an image for registration and pass it to the {@link ImageCaptureListener}.
     * You will need to call analyzeImage on your own, therefore needs the corresponding YUV object.
     *
     * @param listener an {@link ImageCaptureListener}
     */
    @Deprecated
    @Override
    public void captureImageForRegistration(ImageCaptureListener listener) {
        delegate.captureImageForRegistration(listener);
    }

    /**
     * Sets an {@link ImageQualityChecker}. If a custom implementation is
     * not needed, then calling this method may be omitted.
     */
    @Override
    public void setImageQualityChecker(ImageQualityChecker checker) {
        delegate.setImageQualityChecker(checker);
    }

    /**
     * Indicates that face data and not an image should be passed to the verification listener
     */
    public void startForTemplateAuthentication() {
        // Supported here, unlike in FaceAdosController.
        delegate.startForTemplateAuthentication();
    }

    /**
     * Gets a list of the LivenessTypes that are expect to be detected the by liveness detector during the capture phase.
     * @return list of expected LivenessTypes
     */
    @Override
    public List<LivenessType> getExpectedLivenessTypes() {
        return delegate.getExpectedLivenessTypes();
    }

    /**
     * Gets a list of the LivenessTypes that have been detected by the liveness detector in the current capture process.
     * @return list of detected LivenessTypes
     */
    @Override
    public List<LivenessType> getDetectedLivenessTypes() {
        return delegate.getDetectedLivenessTypes();
    }

    /**
     * Gets the delay after which, when capturing 3D liveness, the face tracking starts after the start of face capture.
     * @return the delay
     */
    @Override
    public int getLiveness3dStartDelay() {
        return delegate.getLiveness3dStartDelay();
    }

    /**
     * Gets the threshold that is used for the matching score.
     * @return the threshold that is used for the matching score.
     */
    @Override
    public float getRecognitionThreshold() {
        return delegate.getRecognitionThreshold();
    }

    /**
     * Indicates if liveness detection is enabled.
     */
    @Override
    public boolean isLivenessEnabled() {
        return delegate.isLivenessEnabled();
    }

    /**
     * Indicates if the controller should show camera preview at registration and authentication.
     * @return true if show the face, otherwise false.
     */
    @Override
    public boolean isShowFace() {
        return delegate.isShowFace();
    }

    /**
     * Indicates if the controller should show the match score, for debug purposes, at registration and authentication.
     * @return true if show the score, otherwise false.
     */
    @Override
    public boolean isShowScore() {
        return delegate.isShowScore();
    }

    /**
     * Start face capture processing
     */
    @Override
    public void startFaceCapture(int imageWidth, int imageHeight, FaceAnalysisListener analysisListener) {
        if (!faceCaptureRunning) {
            // The listener is passed through unwrapped, so failure callbacks here do not record an
            // attempt by themselves.
            delegate.startFaceCapture(imageWidth, imageHeight, analysisListener);
            faceCaptureRunning = true;
        }
        else {
            Log.d("DAON", "Face capture already started, returning ...");
        }
    }

    /**
     * Stops face capture processing
     */
    @Override
    public void stopFaceCapture() {
        delegate.stopFaceCapture(true);
        faceCaptureRunning = false;
    }

    /**
     *  Resumes processing during authentication
     */
    @Override
    public void resumeAuthenticationProcessing() {
        delegate.resumeAuthentication();
    }

    /**
     *  Resumes processing during registration
     */
    @Override
    public void resumeRegistrationProcessing() {
        delegate.resumeRegistration();
    }

    private void enrolWithTemplateMatch(YUV yuv, int angle, EnrolResultListener listener, CaptureCompleteListener completionListener) {
        try {
            // The template is built from the strategy's best image. The submitted frame must then
            // match it.
            Bitmap portraitBitmap = YUVTools.getPortraitBmp(delegate.getBestImage(), angle);
            byte[] templateData = delegate.getRecognizer().template(portraitBitmap);
            if (templateData != null) {
                int rotation = YUVTools.mirroredAngle(angle);
                RecognitionResult recold = delegate.getRecognizer().match(templateData, yuv, rotation);

                Log.d("DAON", "registerImage matchTemplate score:" + recold.getScore());
                // Strictly greater, so a score equal to the threshold is a mismatch.
                if (recold.getScore() > delegate.getRecognitionThreshold()) {
                    // The submitted frame, not the best image, is what gets enrolled.
                    enrolImage(yuv, angle, listener, completionListener);
                } else {
                    notifyEnrolResult(listener, 321, delegate.getLastResult(), yuv);
                }

            } else {
                Log.d("DAON", "registerImage template null");
                notifyEnrolResult(listener, 2002, delegate.getLastResult(), yuv);
            }
            // Runs after enrolment or a mismatch. It is skipped when an exception is thrown.
            delegate.resumeProcessing();
        } catch (Exception e) {
            Log.d("DAON", "matchImage Exception :" + e.getMessage());
            // Any exception is reported as 2002, the same code as a null template, and processing
            // is not resumed.
            notifyEnrolResult(listener, 2002, delegate.getLastResult(), yuv);
        }
    }

    private void enrolImage(YUV yuv, int angle, EnrolResultListener listener, CaptureCompleteListener completionListener) {
        // Raw YUV bytes are written under the key before enrolment, so they are stored even if
        // enrolment then fails.
        if (delegate.shouldSaveEnrolmentImage()) {
            try {
                StorageUtils.
                    getEnrolmentStorage(getContext(), getAuthenticatorId()).
                    getSecureStorage().
                    write("daon.face.enrollment.image", yuv.getData());
            } catch (Exception e) {
                throwCaptureCompleteException(e, getContext().getString(R.string.face_enroll_saving_image_failed), completionListener);
            }
        }
        Bitmap bmp = YUVTools.getPortraitBmp(yuv, angle);
        // Enrolment uses the frame rotated to portrait.
        if (delegate.getRecognizer().enroll(bmp).isEnrolled()) {
            // The enrolled flag is set only on success.
            SharedPreference.putBoolean(getContext(), "PREFS_DAON_FaceIsEnrolled", Boolean.TRUE);
            // Order: the counter is reset, the listener gets 0, and then the capture completes.
            resetRegistrationAttempts();
            notifyEnrolResult(listener, 0, delegate.getLastResult(), yuv);
            completeCapture(completionListener);
        } else {
            // The failed attempt is counted before the listener receives 301. The capture is not
            // completed.
            notifyFailedRegistrationAttempt();
            notifyEnrolResult(listener, 301, delegate.getLastResult(), yuv);
        }
    }

    /**
     * A null listener is ignored.
     */
    private void notifyEnrolResult(EnrolResultListener listener, int resultCode, Result result, YUV yuv) {
        if (listener != null) {
            listener.onEnrolResult(resultCode, result, yuv);
        }
    }

    private void verifyImage(YUV img, VerifyResultListener listener, CaptureCompleteListener completionListener) {
        // stop capture before recognizing
        delegate.stopFaceCapture(false);

        // The lock is checked after capture has stopped. When locked, no recognition runs and the
        // result listener is not called.
        ClientLockingProtocol.LockInfo lockInfo = getLockInfo();
        if (lockInfo.getState() != Authenticator.Lock.UNLOCKED) {
            notifyListenerThatAuthenticatorIsLocked(lockInfo, completionListener);
            return;
        }

        RecognitionResult recResult = delegate.getRecognizer().recognize(img);
        // Stored before the threshold check, so failed attempts also carry their score.
        getResponseExtensions().putFloat("info.recognition.score", recResult.getScore());

        // Strictly greater, so a score equal to the threshold fails.
        if (recResult.getScore() > delegate.getRecognitionThreshold()) {
            notifyVerifyResult(listener, 0, recResult, img);
            // The counter is removed only when the score or face is shown.
            if (delegate.isShowScore() || delegate.isShowFace()) {
                SharedPreference.remove(getContext(), "PREFS_DAON_FaceAuthCounter");
            }
            completeCapture(completionListener);
        } else {
            notifyVerifyResult(listener, 2010, recResult, img);
            // The listener gets 2010, while the recorded failed attempt uses 322 with the score.
            Bundle bundle = new Bundle();
            bundle.putInt("errorCode", 322);
            bundle.putDouble("score", recResult.getScore());
            onAttemptFailed(bundle, new AuthenticatorError(322, recResult.getMessage()), completionListener);
        }
    }

    private void verifyTemplate(final byte[] data, VerifyResultListener listener, CaptureCompleteListener completionListener) {
        // Capture is not stopped here, unlike verifyImage.
        ClientLockingProtocol.LockInfo lockInfo = getLockInfo();
        if (lockInfo.getState() != Authenticator.Lock.UNLOCKED) {
            notifyListenerThatAuthenticatorIsLocked(lockInfo, completionListener);
            return;
        }

        RecognitionResult recResult = null;

        // An exception leaves recResult null, which is then treated as a mismatch.
        try {
            recResult = delegate.getRecognizer().recognize(data);
        } catch (Exception e) {
            Log.d("TEMPLATE", "verify template exception :" + e.getMessage());
        }

        if ((recResult != null) && (recResult.getScore() > delegate.getRecognitionThreshold())) {
            // There is no image on the template path, so yuv is null.
            notifyVerifyResult(listener, 0, recResult, null);
            if (delegate.isShowScore() || delegate.isShowFace()) {
                SharedPreference.remove(getContext(), "PREFS_DAON_FaceAuthCounter");
            }
            completeCapture(completionListener);
        } else {
            // recResult is null here when recognition threw.
            notifyVerifyResult(listener, 2010, recResult, null);
            Bundle bundle = new Bundle();
            bundle.putInt("errorCode", 322);
            // A score of 0 is recorded when recognition threw.
            bundle.putDouble("score", recResult != null ? recResult.getScore() : 0);
            onAttemptFailed(bundle, new AuthenticatorError(322, getContext().getString(R.string.face_did_not_match)), completionListener);
        }
    }

    private void notifyVerifyResult(VerifyResultListener listener, int resultCode, RecognitionResult result, YUV yuv) {
        if (listener != null) {
            listener.onVerifyResult(resultCode, result, yuv);
        }
    }
}
