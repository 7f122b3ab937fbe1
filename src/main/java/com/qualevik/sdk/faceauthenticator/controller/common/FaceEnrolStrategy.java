/*
 * Runs face enrolment capture as a two-state machine. With liveness enabled it waits in the
 * liveness-detecting state until any liveness event moves it to ready-to-photograph; without
 * liveness it starts ready. Analysed frames go into the inherited bestImages collection, which is
 * filtered by liveness state and eye distance for 3D liveness. resumeRegistration restores the
 * starting state and empties bestImages before processing resumes, and every failure is first
 * counted on the controller as a failed registration attempt.
 */
package com.qualevik.sdk.faceauthenticator.controller.common;

import android.content.Context;

import com.qualevik.sdk.authenticator.controller.AuthenticatorError;
import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;
import com.qualevik.sdk.face.Result;
import com.qualevik.sdk.face.YUV;
import com.qualevik.sdk.faceauthenticator.R;
import com.qualevik.sdk.faceauthenticator.controller.FaceControllerProtocol;

/**
 * Capture strategy used while enrolling a face.
 *
 */

public class FaceEnrolStrategy extends FaceCaptureStrategy {

    /**
     * startFaceCapture and resumeRegistration both reset this from isLivenessEnabled, so the
     * initial value matters only before either is called.
     */
    public EnrolState enrolState = EnrolState.DETECTING_LIVENESS;

    public FaceEnrolStrategy(CaptureControllerProtocol controller, Context context) {
        super(controller, context);
    }

    @Override
    public void onFaceUpdate() {
        // reset the liveness status
        if (getLivenessType() != FaceControllerProtocol.LivenessType.FACE3D) {
            // For non-3D liveness, a face update while still detecting discards any detected types
            // and sends a RESET event with a null image; once the photo stage is reached it
            // reports error 321 instead.
            if (enrolState == EnrolState.DETECTING_LIVENESS) {
                if (isLivenessStarted() && hasDetectedLiveness()) {
                    clearDetectedLiveness();
                }
                resetLiveness();
                notifyLivenessEvent(new FaceControllerProtocol.LivenessEventInfo(FaceControllerProtocol.LivenessType.RESET, null, allLivenessTypesDetected()));
            } else {
                notifyFailure(new AuthenticatorError(321, getContext().getString(R.string.face_tracking_lost)));
            }
        }
    }

    /**
     *  Resumes authentication. Only supported for verification
     */
    @Override
    public void resumeAuthentication() {
        // Enrolment has no authentication phase, so callers in enrol mode must use
        // resumeRegistration.
        throw new UnsupportedOperationException("Method only supported for verification");
    }

    /**
     *  Resumes registration
     */
    @Override
    public void resumeRegistration() {
        if (isLivenessEnabled()) {
            // ready for liveness
            enrolState = EnrolState.DETECTING_LIVENESS;
            if (getLivenessType() == FaceControllerProtocol.LivenessType.FACE3D) {
                reset3dLiveness();
            }
            resetLiveness();
            startLiveness();
        } else {
            // just prepare for capture
            enrolState = EnrolState.READY_TO_TAKE_PHOTO;
        }
        // Clearing before resumeProcessing keeps frames from the previous attempt out of the next
        // getBestImage.
        bestImages.clear();
        resumeProcessing();
    }

    @Override
    public int getCaptureErrorCode() {
        // Capture and registration errors share code 320 in enrolment.
        return 320;
    }

    @Override
    public int getRegistrationErrorCode() {
        return 320;
    }

    @Override
    public void startFaceCapture(int imageWidth, int imageHeight, FaceControllerProtocol.FaceAnalysisListener analysisListener) {
        super.startFaceCapture(imageWidth, imageHeight, analysisListener);
        if (!isLivenessEnabled()) {
            // we're not starting liveness check, so user just needs to take photo
            enrolState = EnrolState.READY_TO_TAKE_PHOTO;
        } else {
            enrolState = EnrolState.DETECTING_LIVENESS;
        }
    }

    @Override
    public void onRegistrationFailed(AuthenticatorError error) {
        getController().notifyFailedRegistrationAttempt();
        notifyFailure(error);
    }

    @Override
    public void stopFaceCapture(boolean registrationSuspended) {
        super.stopFaceCapture(registrationSuspended);

        if (getLivenessType() == FaceControllerProtocol.LivenessType.FACE3D) {
        }
    }

    @Override
    public void onLivenessEvent(FaceControllerProtocol.LivenessType livenessType, YUV image) {
        super.onLivenessEvent(livenessType, image);

        // Any liveness event, whatever its type, makes the photo takeable once the superclass has
        // handled it.
        enrolState = EnrolState.READY_TO_TAKE_PHOTO;
    }

    @Override
    public void onImageAnalyzed(YUV yuv, Result result) {
        super.onImageAnalyzed(yuv, result);
        if (getLivenessType() == FaceControllerProtocol.LivenessType.FACE3D) {
            // Only add images in liveness state 2 or 3 with an eye distance below 150.
            int stateInt = result.getBundle().getInt("result.liveness.state");
            // Example: state 2 with eye distance 140 is added; state 3 with distance 150 or state
            // 1 with any distance is skipped.
            if ((stateInt == 2 || stateInt == 3) && result.getQualityResult().getEyeDistance() < 150) {
                bestImages.add(yuv, result.getQualityResult().getBestImageScore());
            }
        } else {
            bestImages.add(yuv, result.getQualityResult().getBestImageScore());
        }
    }

    @Override
    public void onFailure(AuthenticatorError error) {
        // Behaves like onRegistrationFailed, so every failure reduces the remaining registration
        // attempts.
        getController().notifyFailedRegistrationAttempt();
        notifyFailure(error);
    }

    public enum EnrolState {
        DETECTING_LIVENESS,
        READY_TO_TAKE_PHOTO
    }
}
