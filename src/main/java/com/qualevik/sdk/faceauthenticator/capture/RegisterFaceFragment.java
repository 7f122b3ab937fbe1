/*
 * Runs the face registration screen. Camera frames reach onAnalysisResult, which updates the
 * on-screen hints. Without liveness at enrollment, tracked faces go straight to onFaceDetected;
 * with it, processLiveness waits for passive liveness plus an optional blink, nod or shake. The
 * state field moves from DETECT to TAKE once the photo may be taken, from TAKE to RETAKE when one
 * is captured, and back again on retake, and the take/retake button branches on it. Two handler
 * runnables enforce an overall enrollment timeout and a liveness timeout. On Done the held image
 * is registered, and onRegistrationResult shows a verified icon or retakes after half a second.
 */
package com.qualevik.sdk.faceauthenticator.capture;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qualevik.sdk.face.CameraView;
import com.qualevik.sdk.face.DaonFace;
import com.qualevik.sdk.face.Result;
import com.qualevik.sdk.face.YUV;
import com.qualevik.sdk.faceauthenticator.R;

/**
 * Reads and writes many fields not declared here, such as handler, engine, preview, the liveness
 * flags and the timeout values, so changes to them affect the base class's flow as well.
 */
public class RegisterFaceFragment extends FaceFragment {

    public Button takePhotoButton;
    public Button doneButton;

    /**
     * Starts in DETECT; the take button's click handler calls takePhoto only in TAKE and retake in
     * every other state.
     */
    public RegisterFaceFragment.RegistrationState state = RegistrationState.DETECT;
    /**
     * Stored by onRegistrationImageCaptured, then cleared after enroll and on retake, so an older
     * frame is not sent again.
     */
    public YUV registrationImage;

    /**
     * Posted by startLivenessTimer after livenessTimeout ms. If enough frames have been processed,
     * the timeout is final and capture fails with code 320 and the liveness-timeout text.
     * Otherwise it only sets passiveLivenessTimedOut, and processLiveness calls onLivenessTimedOut
     * later, once requiredFramesProcessed holds.
     */
    public Runnable livenessEnrollTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            if (requiredFramesProcessed()) {
                livenessTimerRunning = false;
                stopCameraPreview();
                stopTimer();
                reportLivenessTimeout();
                handleLivenessTimeout();

                // The runnable runs after a delay, when the fragment may already be detached;
                // getResources on a fragment that is not added throws, hence the check.
                if (getActivity() != null && isAdded()) {
                    captureFailed(320, getResources().getString(R.string.face_liveness_timeout), getFragmentFinishDelay());
                }
            } else {
                passiveLivenessTimedOut = true;
            }
        }
    };

    /**
     * Overall enrollment timer posted by startTimer after recognitionTimeout ms; onLivenessEvent
     * removes it, so it only fires while the user has not yet reached TAKE through liveness.
     */
    public Runnable enrollTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            stopCameraPreview();
            stopLivenessTimer();
            reportTimeout();
            handleEnrollTimeout();
            if (getActivity() != null && isAdded()) {
                captureFailed(320, getResources().getString(R.string.face_verify_timeout), getFragmentFinishDelay());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.daon_register_face, container, false);
        Log.d("ACME","ACME FaCe Authentitor RegisterFaceFragment");
        // When the view is null the buttons stay null, which is why every other method null-checks
        // them before use.
        if (view != null) {
            takePhotoButton = (Button) view.findViewById(R.id.takePhotoButton);
            takePhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (state == RegistrationState.TAKE) {
                        takePhoto();
                    } else {
                        retake();
                    }
                }
            });

            doneButton = (Button) view.findViewById(R.id.doneButton);
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enroll();
                }
            });
        }

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // With liveness on, the photo button stays hidden until onLivenessEvent shows it; with
        // liveness off the user may take a photo at once.
        if (!isManaged()) {
            if (enableLivenessAtEnrollment) {
                startTimer();
            } else {
                if (takePhotoButton != null) {
                    takePhotoButton.setVisibility(View.VISIBLE);
                }
                state = RegistrationState.TAKE;
            }
        }
    }

    private void handleLivenessTimeout() {
        incrementRegFailures();
    }

    private void handleEnrollTimeout() {
        incrementRegFailures();
    }

    private void takePhoto() {
        onPhotoTaken();
    }

    private void retake() {
        resetCapture();
    }

    /**
     * Called from processLiveness on the first quality frame. It adds blink or head-movement
     * options for the current active liveness type. If NOD or SHAKE is requested but the
     * head-movement class is absent, the type drops to NONE, so only passive liveness is awaited.
     * For example, SHAKE with no module gives LIVENESS|QUALITY|DEVICE_POSITION|RECOGNITION and
     * type NONE.
     */
    private void configureFaceEngine() {

        int options = DaonFace.OPTION_LIVENESS |
                DaonFace.OPTION_QUALITY |
                DaonFace.OPTION_DEVICE_POSITION |
                DaonFace.OPTION_RECOGNITION;

        if (getCurrentActiveLivenessType() == ActiveLivenessType.BLINK) {
            options |= DaonFace.OPTION_LIVENESS_BLINK;
        }
        if (getCurrentActiveLivenessType() == ActiveLivenessType.NOD) {
            if (hasHeadMovementDetection()) {
                options |= DaonFace.OPTION_LIVENESS_HMD;
            } else {
                setCurrentActiveLivenessType(ActiveLivenessType.NONE);
            }
        }
        if (getCurrentActiveLivenessType() == ActiveLivenessType.SHAKE) {
            if (hasHeadMovementDetection()) {
                options |= DaonFace.OPTION_LIVENESS_HMD;
            } else {
                setCurrentActiveLivenessType(ActiveLivenessType.NONE);
            }
        }
        engine.setConfiguration(getFaceEngineConfiguration(true));
        engine.setOptions(options);
    }

    // Head movement detection is an optional module that may be missing from the classpath
    private boolean hasHeadMovementDetection() {
        // Class.forName loads and initialises the class; only ClassNotFoundException is caught, so
        // any other loading error propagates.
        try {
            Class.forName("com.qualevik.sdk.face.hmd.HeadMovementDetection");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Deferred form of the liveness timeout, reached from processLiveness when the runnable fired
     * before enough frames were processed; the outcome matches the runnable's final branch.
     */
    private void onLivenessTimedOut() {
        livenessTimerRunning = false;
        stopCameraPreview();
        stopTimer();

        reportLivenessTimeout();
        incrementRegFailures();

        if (getActivity() != null && isAdded()) {
            captureFailed(320, getResources().getString(R.string.face_liveness_timeout), getFragmentFinishDelay());
        }
    }

    /**
     * Shown for registration result 0. It stops frame capture and adds a new bottom-right
     * ImageView to the preview container on each call.
     */
    private void showVerifiedIcon() {
        setPreviewFrameCapture(false);

        ViewGroup preview = (ViewGroup) getActivity().findViewById(R.id.preview);
        if (preview != null) {
            ImageView verifiedIcon = new ImageView(getActivity());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
            verifiedIcon.setLayoutParams(layoutParams);
            verifiedIcon.setImageResource(R.mipmap.verified);
            preview.addView(verifiedIcon);
        }
    }

    /**
     * Reached through retake, from the button or after a failed registration.
     * resumeProcessingForRegistration puts state back to DETECT or TAKE. The take button is hidden
     * when liveness must be earned again and shown when it is not.
     */
    private void resetCapture() {
        resumeProcessingForRegistration();
        registrationImage = null;
        enableOverlay(true);
        if (enableLivenessAtEnrollment) {
            if (takePhotoButton != null) {
                takePhotoButton.setText(R.string.photo_take);
                takePhotoButton.setVisibility(View.GONE);
            }
        } else {
            if (takePhotoButton != null) {
                takePhotoButton.setText(R.string.photo_take);
                takePhotoButton.setVisibility(View.VISIBLE);
            }
        }
        if (doneButton != null) {
            doneButton.setVisibility(View.GONE);
        }
    }

    /**
     * Used on pause and hide. Unlike resetCapture, it neither resumes processing nor drops the
     * image, and it forces DETECT even when liveness is off; onResume or onVisible then set TAKE
     * again. It does nothing while camera permission is not granted.
     */
    private void resetCaptureUi() {
        if (cameraPermissionGranted) {
            enableOverlay(true);
            if (enableLivenessAtEnrollment) {
                if (takePhotoButton != null) {
                    takePhotoButton.setText(R.string.photo_take);
                    takePhotoButton.setVisibility(View.GONE);
                }
            } else {
                if (takePhotoButton != null) {
                    takePhotoButton.setText(R.string.photo_take);
                    takePhotoButton.setVisibility(View.VISIBLE);
                }
            }
            if (doneButton != null) {
                doneButton.setVisibility(View.GONE);
            }
            state = RegistrationState.DETECT;
        }
    }

    /**
     * After capture the hints and overlay are hidden, the take button becomes Retake and Done
     * appears; state becomes RETAKE through the captureRegistrationImage override.
     */
    private void onPhotoTaken() {
        captureRegistrationImage();
        hideInfo();
        hideQualityIndicator();
        enableOverlay(false);
        if (takePhotoButton != null) {
            takePhotoButton.setText(R.string.photo_retake);
        }
        if (doneButton != null) {
            doneButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void captureRegistrationImage() {
        super.captureRegistrationImage();
        state = RegistrationState.RETAKE;
    }

    /**
     * Both buttons are hidden before registering, so neither can be pressed again while the image
     * is submitted.
     */
    public void enroll() {

        if (doneButton != null) {
            doneButton.setVisibility(View.GONE);
        }
        if (takePhotoButton != null) {
            takePhotoButton.setVisibility(View.GONE);
        }

        registerImage(registrationImage);
        registrationImage = null;
    }

    @Override
    public void resumeProcessingForRegistration() {
        super.resumeProcessingForRegistration();

        if (enableLivenessAtEnrollment) {
            state = RegistrationState.DETECT;
        } else {
            state = RegistrationState.TAKE;
        }
    }

    @Override
    public void onVisible(boolean visible) {
        super.onVisible(visible);
        if (visible) {
            if (enableLivenessAtEnrollment) {
                startTimer();
            } else {
                state = RegistrationState.TAKE;
            }
        } else {
            resetCaptureUi();

            if (enableLivenessAtEnrollment) {
                if (livenessTimerRunning) {
                    stopLivenessTimer();
                }
                stopTimer();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        resetCaptureUi();

        if (enableLivenessAtEnrollment) {
            if (livenessTimerRunning) {
                stopLivenessTimer();
            }
            stopTimer();
        }
    }

    @Override
    public void onLivenessEvent(LivenessEvent event, YUV img) {
        super.onLivenessEvent(event, img);
        requiredLivenessDetected = true;
        if (takePhotoButton != null) {
            takePhotoButton.setVisibility(View.VISIBLE);
        }
        state = RegistrationState.TAKE;
        stopTimer();
    }

    @Override
    public void startCameraPreview() {
        super.startCameraPreview();
    }

    @Override
    public void stopTimer() {
        // Removes every pending post of the enrollment runnable only; the liveness timer is
        // cancelled separately by stopLivenessTimer.
        handler.removeCallbacks(enrollTimeoutRunnable);
    }

    @Override
    public void stopLivenessTimer() {
        livenessTimerRunning = false;
        handler.removeCallbacks(livenessEnrollTimeoutRunnable);
    }

    private void cancelLiveness() {
        stopLivenessTimer();
    }

    /**
     * Nothing is removed before posting, so two calls queue two posts; stopTimer clears both,
     * because removeCallbacks drops every pending post of the runnable.
     */
    @Override
    public void startTimer() {
        handler.postDelayed(enrollTimeoutRunnable, recognitionTimeout);
    }

    @Override
    public void startLivenessTimer() {
        // Snapshots the frame count that processLiveness updates on each frame, and sets the
        // running flag that processLiveness checks before starting the timer again.
        startFrameCount = currentFrameCount;
        livenessTimerRunning = true;
        handler.postDelayed(livenessEnrollTimeoutRunnable, livenessTimeout);
    }

    /**
     * Picks a hint from tracking, quality, the active liveness type, whether that gesture was
     * seen, and passive liveness. For example, BLINK with a blink seen but no passive liveness
     * gives face_blink_detected_liveness_not_detected; with both, photo_info. It does nothing when
     * info text is disabled.
     */
    private void showLivenessInfo(Result result) {
        if (!isInfoTextEnabled()) return;

        if (result.isTrackingFace()) {
            if (isQualityImage(result)) {
                if (getCurrentActiveLivenessType() == ActiveLivenessType.BLINK) {
                    if (blink) {
                        if (passiveLivenessDetected) {
                            setInfo(R.string.photo_info, R.color.white);
                        } else {
                            setInfo(R.string.face_blink_detected_liveness_not_detected, R.color.white);
                        }
                    } else {
                        if (passiveLivenessDetected) {
                            setInfo(R.string.face_blink_not_detected_liveness_detected, R.color.white);
                        } else {
                            setInfo(R.string.face_blink_liveness_not_detected, R.color.white);
                        }
                    }
                } else if (getCurrentActiveLivenessType() == ActiveLivenessType.NOD) {
                    if (nod) {
                        if (passiveLivenessDetected) {
                            setInfo(R.string.photo_info, R.color.white);
                        } else {
                            setInfo(R.string.face_nod_detected_liveness_not_detected, R.color.white);
                        }
                    } else {
                        if (passiveLivenessDetected) {
                            setInfo(R.string.face_nod_not_detected_liveness_detected, R.color.white);
                        } else {
                            setInfo(R.string.face_nod_liveness_not_detected, R.color.white);
                        }
                    }
                } else if (getCurrentActiveLivenessType() == ActiveLivenessType.SHAKE) {
                    if (shake) {
                        if (passiveLivenessDetected) {
                            setInfo(R.string.photo_info, R.color.white);
                        } else {
                            setInfo(R.string.face_shake_detected_liveness_not_detected, R.color.white);
                        }
                    } else {
                        if (passiveLivenessDetected) {
                            setInfo(R.string.face_shake_not_detected_liveness_detected, R.color.white);
                        } else {
                            setInfo(R.string.face_shake_liveness_not_detected, R.color.white);
                        }
                    }
                } else {
                    if (passiveLivenessDetected) {
                        setInfo(R.string.photo_info, R.color.white);
                    } else {
                        setInfo(R.string.face_liveness_not_detected, R.color.white);
                    }
                }
            } else {
                onPoorQualityImage(getReason(result));
            }
        } else {
            setInfo(R.string.face_not_detected, R.color.white);
        }
    }

    @Override
    public boolean isQualityImage(Result result) {
        // Strictly greater than the threshold, and a null result never counts: with a threshold of
        // 0.5, a score of 0.5 is rejected.
        return (result != null && result.getQualityResult().getScore() > qualityThreshold);
    }

    @Override
    public void onImageAnalysis(Result result, boolean isQualityImage) {
        super.onImageAnalysis(result, isQualityImage);

        if (!enableLivenessAtEnrollment) {
            if (result != null) {
                if (!result.isTrackingFace()) {
                    setInfo(R.string.face_not_detected, R.color.white);
                    if (takePhotoButton != null) {
                        takePhotoButton.setVisibility(View.GONE);
                    }
                } else {
                    if (!isQualityImage(result)) {
                        onPoorQualityImage(getReason(result));
                    } else {
                        setInfo(R.string.photo_info, R.color.white);
                        if (takePhotoButton != null) {
                            takePhotoButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else {
            if (result != null) {
                showLivenessInfo(result);

            }

        }
    }

    @Override
    public void onAnalysisResult(YUV yuv, Result result) {
        // A local copy is used so the null check and isStopped read the same reference; frames
        // that arrive after the preview stops are ignored.
        CameraView view = preview;
        boolean isStopped = view == null || view.isStopped();
        if (!isStopped) {

            onImageAnalysis(result, isQualityImage(result));

            if (!enableLivenessAtEnrollment) {
                if (result != null && result.isTrackingFace()) {
                    onFaceDetected(yuv, result);
                }
            } else {
                processLiveness(yuv, result);
            }
        }
    }

    /**
     * Each call posts a new runnable, and stopTimer does not remove it, so a scheduled retake
     * still runs.
     */
    private void retakeAfterDelay(int delay) {

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                retake();
            }
        }, delay);
    }

    @Override
    public void onRegistrationImageCaptured(int resultCode, YUV img) {
        // Keeps the latest image for enroll; resultCode is not used.
        this.registrationImage = img;
    }

    @Override
    public void onRegistrationResult(int resultCode, YUV img, boolean retry) {
        // Code 0 shows the verified icon and does not retake. Every other code retakes after 500
        // ms; 2009 shows face_quality, all others show face_enroll_failed, and the message appears
        // only when retry is true.
        switch (resultCode) {
            case 0:
                showVerifiedIcon();
                break;
            case 2009:
                if (retry) {
                    showMessage(R.string.face_quality, false);
                }
                retakeAfterDelay(500);
                break;
            case 2002:
                if (retry) {
                    showMessage(R.string.face_enroll_failed, false);
                }
                retakeAfterDelay(500);
                break;
            default:
                if (retry) {
                    showMessage(R.string.face_enroll_failed, false);
                }
                retakeAfterDelay(500);
        }
    }

    @Override
    public int updateFaceEngineOptions() {
        int options = DaonFace.OPTION_NONE;
        if (hasMatcherModule()) {
            options = DaonFace.OPTION_RECOGNITION;
        }
        if (enableLivenessAtEnrollment) {
            options |= DaonFace.OPTION_QUALITY | DaonFace.OPTION_DEVICE_POSITION | DaonFace.OPTION_LIVENESS;
        } else {
            options |= DaonFace.OPTION_QUALITY | DaonFace.OPTION_DEVICE_POSITION;
        }
        return options;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onServerAuthenticationFailed(int result, String error) {
        // Handled like registration code 2002 with retry false: no message is shown and the
        // capture is retaken after 500 ms.
        super.onServerAuthenticationFailed(result, error);
        onAuthenticateWait(false);
        onRegistrationResult(2002, null, false);
    }

    private void processLiveness(YUV yuv, Result result) {
        // While spoofDetected stays set, every frame only resets liveness and skips the rest of
        // the checks.
        if (result.getLivenessResult().spoofDetected() || spoofDetected) {
            resetLiveness();
            if (!spoofDetected) {
                spoofDetected = true;
            }
        } else {
            currentFrameCount = result.getLivenessResult().getNumberOfFrames();

            // Completes a liveness timeout that the runnable deferred, once enough frames have
            // been processed and passive liveness is still missing.
            if (!passiveLivenessDetected && passiveLivenessTimedOut) {
                if (requiredFramesProcessed()) {
                    onLivenessTimedOut();
                    return;
                }
            }
            boolean isTrackingFace = result.isTrackingFace();

            // In DETECT, losing the face stops the liveness timer and reports tracking loss only
            // if a quality face was seen, then resets liveness. In TAKE, after liveness, capture
            // fails with code 321. Processing of the frame continues either way.
            if (!isTrackingFace) {
                if (state == RegistrationState.DETECT) {
                    if (qualityImageFound && livenessTimerRunning) {
                        stopLivenessTimer();
                    }
                    if (qualityImageFound) {
                        onFaceTrackingLost();
                    }
                    resetLiveness();
                }
                if (state == RegistrationState.TAKE && requiredLivenessDetected) {
                    if (getActivity() != null && isAdded()) {
                        captureFailed(321, getResources().getString(R.string.face_tracking_lost), getFragmentFinishDelay());
                    }
                }
            }

            // Until the first quality frame, nothing past this point runs; that frame configures
            // the engine once and is then dropped.
            if (!qualityImageFound) {
                //Do not allow retake until a quality image is found
                if (isQualityImage(result)) {
                    qualityImageFound = true;
                    configureFaceEngine();
                }

                return;
            }

            // The liveness timer starts only once the engine's bundle reports liveness loaded, and
            // not again while it runs or after passive liveness is found.
            livenessLoaded = result.getBundle().getBoolean("liveness");

            if (livenessLoaded && !livenessTimerRunning && !passiveLivenessDetected) {
                startLivenessTimer();
            }

            if (result.isTrackingFace()) {
                onFaceDetected(yuv, result);
            }

            // Passive liveness counts only while the timer runs and a face is tracked, and it
            // cancels the timer. With type NONE the PASSIVE event fires at once; otherwise the
            // event fires here only if the gesture was already seen.
            if (!passiveLivenessDetected &&
                    result.getLivenessResult().isPassive() &&
                    isTrackingFace &&
                    livenessTimerRunning
            ) {
                passiveLivenessDetected = result.getLivenessResult().isPassive();

                onPassiveLivenessDetected();
                cancelLiveness();

                if (getCurrentActiveLivenessType() == ActiveLivenessType.NONE) {
                    onLivenessEvent(LivenessEvent.PASSIVE, yuv);
                } else {
                    if ((getCurrentActiveLivenessType() == ActiveLivenessType.BLINK) && blink) {
                        onLivenessEvent(LivenessEvent.BLINK, yuv);
                    }
                    if ((getCurrentActiveLivenessType() == ActiveLivenessType.NOD) && nod) {
                        onLivenessEvent(LivenessEvent.NOD, yuv);
                    }
                    if ((getCurrentActiveLivenessType() == ActiveLivenessType.SHAKE) && shake) {
                        onLivenessEvent(LivenessEvent.SHAKE, yuv);
                    }
                }
            }

            // Each gesture is handled once, guarded by its flag, and fires the event only if
            // passive liveness already holds. For example, a blink before passive liveness sets
            // blink without an event, and the later passive branch then fires BLINK.
            if (result.getLivenessResult().isBlink() &&
                    ((getCurrentActiveLivenessType() == ActiveLivenessType.BLINK) && !blink)) {
                blink = true;
                onActiveLivenessDetected(ActiveLivenessType.BLINK);
                if (passiveLivenessDetected) {
                    onLivenessEvent(LivenessEvent.BLINK, yuv);
                }
            }

            if (result.getLivenessResult().isNod() &&
                    ((getCurrentActiveLivenessType() == ActiveLivenessType.NOD) && !nod)) {
                nod = true;
                onActiveLivenessDetected(ActiveLivenessType.NOD);
                if (passiveLivenessDetected) {
                    onLivenessEvent(LivenessEvent.NOD, yuv);
                }
            }

            if (result.getLivenessResult().isShake() &&
                    ((getCurrentActiveLivenessType() == ActiveLivenessType.SHAKE) && !shake)) {
                shake = true;
                onActiveLivenessDetected(ActiveLivenessType.SHAKE);
                if (passiveLivenessDetected) {
                    onLivenessEvent(LivenessEvent.SHAKE, yuv);
                }
            }
        }
    }

    /**
     * DETECT waits for a face or liveness, TAKE allows a photo, and RETAKE holds a captured photo
     * until Done or Retake.
     */
    public enum RegistrationState {
        DETECT,
        TAKE,
        RETAKE
    }
}
