/*
 * Runs a face-registration screen on top of RegisterFaceFragment. On activity creation it animates
 * the progress bar from a navigation arg, hooks the camera sizing listener, and wires the
 * take-photo, retake, accept and toolbar back controls. Each analysed frame passes through
 * onImageAnalysis, which checks posture, face tracking, quality score and eye distance and shows a
 * hint. Only a frame that passes every check starts the single greenEllipse coroutine held in
 * captureJob, and any failing frame cancels it through resetCapture. A captured image is shown
 * with a retake overlay while the preview is stopped, and a nonzero registration result restores
 * the preview. All view lookups go through findCachedView.
 */
package app.facecapture;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavArgsLazy;

import com.qualevik.sdk.face.CameraView;
import com.qualevik.sdk.face.QualityResult;
import com.qualevik.sdk.face.Result;
import com.qualevik.sdk.face.YUV;
import com.qualevik.sdk.faceauthenticator.capture.RegisterFaceFragment;
import com.mypensionid.android.R;

import app.capture.nav.PrivacyConsentFragmentArgs;
import app.helper.NotificationHelper;
import app.res.ResourceIds;
import app.ui.common.ProgressBarAnimation;


import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

import java.util.HashMap;
import java.util.concurrent.CancellationException;

import kotlin.jvm.internal.Reflection;


public final class FaceRegistrationFragment extends RegisterFaceFragment {

    /**
     * Writes hint text, either string resources or literal text, into infoLabel.
     */
    public final NotificationHelper messageSetter = new NotificationHelper();

    /**
     * Parsed on first getValue from the fragment's arguments Bundle; ArgumentsProvider throws if
     * the fragment has no arguments.
     */
    public final NavArgsLazy<PrivacyConsentFragmentArgs> argsLazy = new NavArgsLazy<>(Reflection.getOrCreateKotlinClass(PrivacyConsentFragmentArgs.class), new ArgumentsProvider(this));

    /**
     * Last frame delivered by onRegistrationImageCaptured.
     */
    public YUV capturedImage;
    /**
     * Maps resource ids to views; created lazily by findCachedView and cleared in onDestroyView.
     */
    public HashMap viewCache;
    /**
     * True only when the most recent analysed frame passed every check.
     */
    public boolean qualityOk;
    /**
     * Built once in onActivityCreated with the "can't use this photo" text.
     */
    public Toast cantUseToast;
    /**
     * The running greenEllipse coroutine, or null when none runs; at most one is launched at a
     * time.
     */
    public Job captureJob;

    /**
     * The base class takes its camera surface from the layout, so this needs the view created by
     * onCreateView.
     */
    @Override
    public CameraView createPreview() {
        CameraView cameraView = (CameraView) findCachedView(ResourceIds.cameraPreview);
        return cameraView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ProgressBar progressBar = (ProgressBar) findCachedView(ResourceIds.progressBar);
        // The navigation value is scaled by 100, so 0.25 becomes 25 on the bar.
        float progress = argsLazy.getValue().progress * 100.0f;
        float progress2 = ((ProgressBar) findCachedView(ResourceIds.progressBar)).getProgress();
        ProgressBarAnimation progressBarAnimation = new ProgressBarAnimation(progressBar, progress, progress2);
        ((ProgressBar) findCachedView(ResourceIds.progressBar)).startAnimation(progressBarAnimation);

        View cameraHeightView = findCachedView(ResourceIds.cameraHeightView);
        // CameraLayoutListener sizes the camera wrappers once this view has a measured height.
        cameraHeightView.getViewTreeObserver().addOnGlobalLayoutListener(new CameraLayoutListener(this));

        Toast makeText = Toast.makeText(getContext(), getResources().getString(R.string.cant_use_this_photo), Toast.LENGTH_SHORT);
        cantUseToast = makeText;

        Button takePhotoButton = (Button) findCachedView(ResourceIds.takePhotoButton);
        takePhotoButton.setOnClickListener(new FaceRegistrationClickListener(0, this));

        Button retakeButton = (Button) findCachedView(ResourceIds.retakeButton);
        // The retake button restarts the preview and hides the retake overlay.
        retakeButton.setOnClickListener(new TakePhotoClickListener(this));

        Button acceptButton = (Button) findCachedView(ResourceIds.acceptButton);
        acceptButton.setOnClickListener(new FaceRegistrationClickListener(1, this));

        Toolbar toolbar = (Toolbar) findCachedView(ResourceIds.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);

        Toolbar toolbar2 = (Toolbar) findCachedView(ResourceIds.toolbar);
        toolbar2.setTitle("");

        ((Toolbar) findCachedView(ResourceIds.toolbar)).setNavigationOnClickListener(new NavigateBackListener(this));

        Activity activity = getActivity();
        Window window = activity.getWindow();
        window.clearFlags(1024);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(8192);
        // The status bar is coloured with the SDK's white colour resource.
        window.setStatusBarColor(app.ui.base.FragmentColorsKt.getColor(this, com.qualevik.fidosdklib.R.color.white));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.f_register_face, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache stops later lookups from returning views of the destroyed hierarchy.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onImageAnalysis(Result result, boolean z) {
        boolean isTrackingFace = result.isTrackingFace();
        QualityResult qualityResult = result.getQualityResult();
        int eyeDistance = qualityResult.getEyeDistance();
        if (isTrackingFace && result.isDeviceUpright()) {
            QualityResult qualityResult2 = result.getQualityResult();
            if (qualityResult2.getScore() >= 0.5f) {
                // The face must be neither too far from nor too close to the camera
                if (eyeDistance <= 90) {
                    messageSetter.showResourceMessage((TextView) findCachedView(ResourceIds.infoLabel), R.string.camera_move_closer);
                    onPoorQualityImage(getReason(result));
                    resetCapture();
                    qualityOk = false;
                    return;
                }
                if (eyeDistance >= 160) {
                    messageSetter.showResourceMessage((TextView) findCachedView(ResourceIds.infoLabel), R.string.camera_move_away);
                    onPoorQualityImage(getReason(result));
                    resetCapture();
                    qualityOk = false;
                    return;
                }
                messageSetter.showMessage((TextView) findCachedView(ResourceIds.infoLabel), " ");
                // A job already started by an earlier good frame is kept, so a run of good frames
                // does not restart the ellipse coroutine.
                if (captureJob == null) {
                    // Launched in GlobalScope on the main dispatcher, so it is not bound to the
                    // fragment lifecycle; here only resetCapture cancels it.
                    captureJob = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                            new kotlin.jvm.functions.Function2<CoroutineScope, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object>() {
                                @Override
                                public Object invoke(CoroutineScope scope, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
                                    return FaceRegistrationGreenEllipseCoroutineKt.greenEllipse(FaceRegistrationFragment.this, continuation);
                                }
                            });
                }
                qualityOk = true;
                return;
            }
        }
        // Reached when the face is not tracked, the device is not upright, or the score is below
        // 0.5. The hint order below is posture first, then face, then lighting.
        qualityOk = false;
        resetCapture();
        if (!result.isDeviceUpright()) {
            messageSetter.showResourceMessage((TextView) findCachedView(ResourceIds.infoLabel), R.string.camera_device_not_upright);
            onPoorQualityImage(getReason(result));
        } else if (!isTrackingFace) {
            messageSetter.showResourceMessage((TextView) findCachedView(ResourceIds.infoLabel), R.string.camera_face_not_detected);
            onPoorQualityImage(getReason(result));
        } else {
            QualityResult qualityResult3 = result.getQualityResult();
            // Only a score below 0.5 gets here, so the lighting hint is shown.
            if (qualityResult3.getScore() <= 0.5f) {
                messageSetter.showResourceMessage((TextView) findCachedView(ResourceIds.infoLabel), R.string.camera_poor_lightning);
                onPoorQualityImage(getReason(result));
            }
        }
    }

    /**
     * Cancels any running job and nulls the reference so the next good frame launches a fresh one,
     * then hides the green ellipse. The null check covers the case where findCachedView returns
     * null because no view exists.
     */
    public final void resetCapture() {
        Job job = captureJob;
        if (job != null) {
            job.cancel((CancellationException) null);
        }
        captureJob = null;
        ImageView imageView = (ImageView) findCachedView(ResourceIds.greenEllipse);
        if (imageView != null) {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRegistrationImageCaptured(int i, YUV yuv) {
        capturedImage = yuv;
        ((ImageView) findCachedView(ResourceIds.photoPreview)).setImageBitmap(rotate(this.capturedImage.toBitmap()));
        View retakePhotoOverlay = findCachedView(ResourceIds.retakePhotoOverlay);
        retakePhotoOverlay.setVisibility(View.VISIBLE);
        // The preview stays stopped while the retake overlay is up; the retake button or a failed
        // result restarts it.
        stopCameraPreview();
    }

    @Override
    public void onRegistrationResult(int i, YUV yuv, boolean z) {
        // Any nonzero code is handled as a failure: the preview restarts, the overlay hides and a
        // toast appears. Zero is passed to the base class.
        if (i != 0) {
            startCameraPreview();
            View retakePhotoOverlay = findCachedView(ResourceIds.retakePhotoOverlay);
            retakePhotoOverlay.setVisibility(View.GONE);
            Toast.makeText(getContext(), getResources().getString(com.qualevik.fidosdklib.R.string.face_enroll_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        super.onRegistrationResult(i, yuv, z);
    }

    /**
     * Returns the cached view or finds it under getView and caches it. It returns null without
     * caching when the fragment has no view. An id that is not found is stored as null, so it is
     * searched again on the next call.
     */
    public View findCachedView(int resourceId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View findViewById = (View) viewCache.get(resourceId);
        if (findViewById == null) {
            View view = getView();
            if (view == null) {
                return null;
            }
            findViewById = view.findViewById(resourceId);
            viewCache.put(resourceId, findViewById);
        }
        return findViewById;
    }
}
