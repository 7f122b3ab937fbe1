package com.qualevik.sdk.faceauthenticator.controller.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.qualevik.sdk.ados.faceauthenticator.model.FaceData;
import com.qualevik.sdk.authenticator.controller.AuthenticatorError;
import com.qualevik.sdk.authenticator.controller.BaseAdosCaptureController;
import com.qualevik.sdk.authenticator.controller.CaptureCompleteListener;
import com.qualevik.sdk.authenticator.controller.ControllerConfiguration;
import com.qualevik.sdk.authenticator.controller.LockResult;
import com.qualevik.sdk.face.RecognitionResult;
import com.qualevik.sdk.face.Result;
import com.qualevik.sdk.face.YUV;
import com.qualevik.sdk.faceauthenticator.YUVTools;
import com.qualevik.sdk.faceauthenticator.controller.FaceControllerProtocol;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Verify mode never matches on the device. It rotates the frame to portrait and completes the
 * capture with a JPEG wrapped in FaceData JSON. Template authentication is not supported. In enrol
 * mode with liveness, the submitted frame must first match a template built from the best captured
 * image.
 */
public class FaceAdosController extends BaseAdosCaptureController implements FaceControllerProtocol {

    /**
     * Created once in the constructor and used only to serialise FaceData.
     */
    public Gson gson;
    public FaceCaptureStrategy delegate;
    /**
     * Static, so the flag is shared by every FaceAdosController. startFaceCapture starts the
     * delegate only while it is false, and stopFaceCapture clears it.
     */
    public static boolean faceCaptureRunning = false;

    /**
     * Initialize ADoS face capture
     */
    public void initialize(Context context, Bundle options) {
        // The strategy is chosen only after the base class has initialised. Any mode other than
        // VERIFY gets the enrol strategy.
        super.initialize(context, options);
        if (getAuthenticationMode() == ControllerConfiguration.AuthenticationMode.VERIFY) {
            // delegate stays null until initialize runs. Every delegating method below needs
            // initialize to have been called first, or it throws NullPointerException.
            delegate = new FaceVerifyStrategy(this, context);
        } else {
            delegate = new FaceEnrolStrategy(this, context);
        }
    }

    public FaceAdosController() {
        super();
        gson = new Gson();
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
     * Completes the capture with the image as JPEG face data.
     *
     * @param img an {@link YUV}
     * @param angle the angle to rotate the image, 0, 90, 180 or 270
     * @param listener a {@link VerifyResultListener}
     * @param completionListener a {@link CaptureCompleteListener}
     */
    @Override
    public void authenticateImage(YUV img, int angle, final VerifyResultListener listener, final CaptureCompleteListener completionListener) {
        if (getAuthenticationMode() == ControllerConfiguration.AuthenticationMode.VERIFY) {
            // angle must be 0, 90, 180 or 270. The frame is turned upright before it is
            // JPEG-encoded.
            Bitmap bitmap = YUVTools.getPortraitBmp(img, angle);
            // The listener is never called here. Only the completion listener receives the data.
            completeWithJpeg(bitmap, completionListener);
        } else {
            throw new IllegalStateException("The controller is not in verify mode");
        }
    }

    /**
     * Not supported by this controller.
     *
     * @param data the face template data to be used as verification
     * @param listener a {@link VerifyResultListener}
     * @param completionListener a {@link CaptureCompleteListener}
     */
    @Override
    public void authenticateTemplate(byte[] data, VerifyResultListener listener, CaptureCompleteListener completionListener) {
        // Always throws. startForTemplateAuthentication also throws, so the template flow is
        // unavailable on this controller.
        throw new UnsupportedOperationException("Unsupported operation");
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
     * Perform a face registration and report failures to the {@link EnrolResultListener}.
     *
     * @param img an {@link YUV}
     * @param angle the angle to rotate the image, 0, 90, 180 or 270
     * @param listener a {@link EnrolResultListener}
     * @param completionListener a {@link CaptureCompleteListener}
     */
    @Override
    public void registerImage(YUV img, int angle, EnrolResultListener listener, CaptureCompleteListener completionListener) {
        if (getAuthenticationMode() == ControllerConfiguration.AuthenticationMode.ENROL) {
            // With liveness, the submitted frame must match the best captured image. Without it,
            // the frame completes the capture directly.
            if (isLivenessEnabled()) {
                enrolWithLiveness(img, angle, listener, completionListener);
            } else { // complete with the image
                Bitmap bitmap = YUVTools.getPortraitBmp(img, angle);
                completeWithBitmap(bitmap, completionListener);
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
     * Not supported by this controller.
     */
    public void startForTemplateAuthentication() {
        throw new UnsupportedOperationException("Unsupported operation");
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
            // Failures are wrapped so that the listed error codes also record a failed attempt.
            delegate.startFaceCapture(imageWidth, imageHeight, new FaceAnalysisForwarder(analysisListener));
            // Set only after the delegate started, so if the start throws the flag stays false and
            // a later call can retry.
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
        // Passes true, whereas completeWithJpeg passes false.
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

    private void enrolWithLiveness(YUV yuv, int angle, EnrolResultListener listener, CaptureCompleteListener completionListener) {
        try {
            // The template comes from the best image kept by the strategy during capture, not from
            // the submitted frame. The submitted frame is then matched against that template.
            Bitmap portraitBitmap = YUVTools.getPortraitBmp(delegate.getBestImage(), angle);
            byte[] templateData = delegate.getRecognizer().template(portraitBitmap);
            if (templateData != null) {
                Log.d("3DFL", "matchImage 2");
                // The match uses the mirrored angle, while the bitmaps are built with angle
                // unchanged.
                int rotation = YUVTools.mirroredAngle(angle);
                RecognitionResult recold = delegate.getRecognizer().match(templateData, yuv, rotation);
                Log.d("DAON", "registerImage matchTemplate score:" + recold.getScore());
                // Strictly greater, so a score equal to the threshold fails.
                if (recold.getScore() > delegate.getRecognitionThreshold()) {
                    Bitmap bmp = YUVTools.getPortraitBmp(yuv, angle);
                    // On success only the completion listener is called. The enrol listener is
                    // not.
                    completeWithBitmap(bmp, completionListener);
                } else {
                    if (listener != null) {
                        delegate.getLastResult();
                        listener.onEnrolResult(321, delegate.getLastResult(), yuv);
                    }
                }
            } else {
                Log.d("DAON", "registerImage template null");
                if (listener != null) {
                    listener.onEnrolResult(2002, delegate.getLastResult(), yuv);
                }
            }

            // Runs after both a match and a mismatch so capture continues. It is skipped when an
            // exception is thrown.
            delegate.resumeProcessing();
        } catch (Exception e) {
            // Any exception, including one from getBestImage or template, is reported with 321,
            // the same code as a mismatch. Processing is not resumed.
            Log.d("3DFL", "matchImage :" + e.getMessage());
            if (listener != null) {
                listener.onEnrolResult(321, delegate.getLastResult(), yuv);
            }
        }
    }

    private void completeWithBitmap(Bitmap bitmap, CaptureCompleteListener listener) {
        // Does not stop the capture, unlike completeWithJpeg.
        completeCaptureWithData(toFaceDataJson(bitmap), listener);
    }

    private void completeWithJpeg(Bitmap bitmap, CaptureCompleteListener listener) {
        // Passes false, unlike stopFaceCapture, before the data is handed over.
        delegate.stopFaceCapture(false);
        completeCaptureWithData(toFaceDataJson(bitmap), listener);
    }

    private byte[] toFaceDataJson(Bitmap bitmap) {
        FaceData faceData = new FaceData();
        faceData.formatID = "jpeg";
        // NO_WRAP keeps the Base64 text on one line with no line breaks inside the JSON string.
        faceData.image = Base64.encodeToString(compressToJpeg(bitmap), Base64.NO_WRAP);
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        return gson.toJson(faceData).getBytes();
    }

    private byte[] compressToJpeg(Bitmap bitmap) {
        final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // JPEG quality 90 on the 0 to 100 scale.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteStream);
        return byteStream.toByteArray();
    }

    /**
     * Forwards every callback and tolerates a null wrapped listener. onFailure additionally
     * records a failed attempt for a fixed set of error codes.
     */
    public class FaceAnalysisForwarder implements FaceAnalysisListener {

        public final FaceAnalysisListener wrapped;

        public FaceAnalysisForwarder(FaceAnalysisListener wrapped) {
            this.wrapped = wrapped;
        }

        /**
         * Called when a liveness detection event occurs.
         */
        @Override
        public void onLivenessEvent(LivenessEventInfo livenessEventInfo) {
            if (wrapped != null) wrapped.onLivenessEvent(livenessEventInfo);
        }

        /**
         * Called when an image quality update occurs.
         */
        @Override
        public void onImageAnalyzed(YUV yuv, Result result, boolean livenessPassed) {
            if (wrapped != null) wrapped.onImageAnalyzed(yuv, result, livenessPassed);
        }

        /**
         * Called when failure occurs; some error codes also count as a failed attempt.
         */
        @Override
        public void onFailure(AuthenticatorError error, LockResult lockResult) {
            if (wrapped != null) wrapped.onFailure(error, lockResult);
            // The wrapped listener is told first, then the attempt is recorded. Codes outside this
            // list are only forwarded.
            if(
                    error.getCode() == 300 ||
                            error.getCode() == 323 ||
                            error.getCode() == 332 ||
                            error.getCode() == 333 ||
                            error.getCode() == 334
            ) {
                // The code goes under "errorCode", the same key FaceClientController uses. No
                // completion listener is passed.
                Bundle bundle = new Bundle();
                bundle.putInt("errorCode", error.getCode());
                onAttemptFailed(bundle, error, null);
            }
        }
    }
}
