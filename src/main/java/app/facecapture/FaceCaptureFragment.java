/*
 * Face capture screen built on the face authenticator base fragment: it sizes the camera preview,
 * starts it on resume once the camera permission is held, and turns each analysed frame into a
 * guidance message. A frame with a tracked face, an upright device, a quality score of at least
 * 0.5 and an eye distance strictly between 90 and 160 launches a single coroutine held in
 * analysisJob, and every other frame cancels it. Back presses and toolbar navigation both go
 * through showRestartDialog. The back callback is created disabled in onCreate and enabled in
 * onActivityCreated, where backAction also changes from a no-op to navigating up.
 */
package app.facecapture;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.helper.NotificationHelper;
import app.res.ResourceIds;

import com.qualevik.sdk.face.CameraView;
import com.qualevik.sdk.face.QualityResult;
import com.qualevik.sdk.face.Result;
import com.qualevik.sdk.faceauthenticator.capture.AuthenticateFaceFragment;

import app.shared.android.platform.common.internal.SamsungCameraCheck;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

import kotlin.jvm.internal.Intrinsics;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CancellationException;

public final class FaceCaptureFragment extends AuthenticateFaceFragment {

    /**
     * Holds a colour resource id, not a colour value; onStart sets it and converts it through
     * getColor.
     */
    public Integer statusBarColor;
    /**
     * Lazily created map from view id to the view found for it; only findCachedView fills it and
     * onDestroyView empties it.
     */
    public HashMap viewCache;
    /**
     * A non-null value blocks launching another coroutine for later good frames; cancelAnalysisJob
     * resets it to null so the next good frame can start a new one.
     */
    public Job analysisJob;
    /**
     * Runs when the user confirms a restart after a back press. It starts as NoOpAction and
     * becomes NavigateUpAction in onActivityCreated.
     */
    public kotlin.jvm.functions.Function0<kotlin.Unit> backAction;
    /**
     * Created in onCreate and enabled in onActivityCreated; before onCreate it is null, and the
     * guard in onActivityCreated throws.
     */
    public androidx.activity.OnBackPressedCallback backPressedCallback;
    /**
     * Writes guidance text into the info label on each analysed frame.
     */
    public final NotificationHelper textUpdater = new NotificationHelper();

    public FaceCaptureFragment() {
        new Date();
        this.backAction = NoOpAction.INSTANCE;
    }


    // Navigates only when the current destination knows the action; returns null otherwise
    public static kotlin.Unit navigateSafely(FaceCaptureFragment $this$navigateSafely, androidx.navigation.NavDirections directions) {
        Intrinsics.checkNotNullParameter($this$navigateSafely, "$this$findNavController");
        NavController navControllerDest = NavHostFragment.findNavController($this$navigateSafely);
        Intrinsics.checkNotNullExpressionValue(navControllerDest, "NavHostFragment.findNavController(this)");
        androidx.navigation.NavDestination currentDestination = navControllerDest.getCurrentDestination();
        kotlin.Unit result;
        // Checking the action against the current destination first keeps navigate from being
        // called with an action the current destination cannot resolve, which would make
        // NavController throw.
        if (currentDestination != null && currentDestination.getAction(directions.getActionId()) != null) {
            navControllerDest.navigate(directions);
            result = kotlin.Unit.INSTANCE;
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it requests the
     * permission with request code 0 and returns false, so onResume skips starting the preview on
     * that pass.
     */
    public boolean checkPermissions(String permission) {
        Intrinsics.checkParameterIsNotNull(permission, "permission");
        Activity activity = this.getActivity();
        // Requires the fragment to be attached; checkNotNull throws when getActivity returns null.
        Intrinsics.checkNotNull(activity);
        boolean requestCamera = activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
        if (requestCamera) {
            String[] permissions = new String[]{permission};
            this.requestPermissions(permissions, 0);
            return false;
        } else {
            return true;
        }
    }


    /**
     * Sets the wrapper width to the screen width in dp converted by dpToPx, and its height to
     * 1.3333334 times that, then returns the preview view inside the wrapper. Example: if dpToPx
     * returns 1080, the height is (int)(1080 × 1.3333334) = 1440.
     */
    public CameraView createPreview() {
        Resources resources = this.getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
        int screenWidthDp = resources.getConfiguration().screenWidthDp;
        FrameLayout cameraWrapper = (FrameLayout)this.findCachedView(ResourceIds.cameraWrapper);
        Intrinsics.checkExpressionValueIsNotNull(cameraWrapper, "cameraWrapper");
        cameraWrapper.getLayoutParams().width = SamsungCameraCheck.dpToPx(screenWidthDp);
        cameraWrapper = (FrameLayout)this.findCachedView(ResourceIds.cameraWrapper);
        Intrinsics.checkExpressionValueIsNotNull(cameraWrapper, "cameraWrapper");
        // Preview keeps a 3:4 aspect ratio
        cameraWrapper.getLayoutParams().height = (int)(SamsungCameraCheck.dpToPx(screenWidthDp) * 1.3333334F);
        ((FrameLayout)this.findCachedView(ResourceIds.cameraWrapper)).requestLayout();
        CameraView cameraPreview = (CameraView)this.findCachedView(ResourceIds.cameraPreview);
        Intrinsics.checkExpressionValueIsNotNull(cameraPreview, "cameraPreview");
        return cameraPreview;
    }


    /**
     * Cancels the frame job, clears the field so a later good frame can launch a fresh job, and
     * hides the green ellipse. The null checks let it be called with no job running or after the
     * view is gone.
     */
    public final void cancelAnalysisJob() {
        Job job = this.analysisJob;
        if (job != null) {
            job.cancel((CancellationException)null);
        }

        this.analysisJob = (Job)null;
        ImageView greenEllipse = (ImageView)this.findCachedView(ResourceIds.greenEllipse);
        if (greenEllipse != null) {
            greenEllipse.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Turns preview frame capture off in the base class.
     */
    public void setPreviewImage(Bitmap previewImage) {
        this.setPreviewFrameCapture(false);
    }


    /**
     * Runs after onCreate, so backPressedCallback already exists. Enabling it here routes system
     * back presses to the restart dialog, and confirming that dialog now navigates up.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = this.getActivity();
        Intrinsics.checkNotNull(activity);
        Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
        // The window flag change applies to the whole host activity, not only this fragment.
        activity.getWindow().clearFlags(1024);
        NavigateUpAction navigateUpAction = new NavigateUpAction(this);
        androidx.activity.OnBackPressedCallback callback = this.backPressedCallback;
        // Mirrors a Kotlin lateinit check: it throws if onCreate has not stored the callback.
        if (callback == null) {
            Intrinsics.throwUninitializedPropertyAccessException("onBackPressedCallback");
        }

        callback.setEnabled(true);
        this.backAction = navigateUpAction;
        Toolbar toolbar = (Toolbar)this.findCachedView(ResourceIds.toolbar);
        if (toolbar != null) {
            // A confirmed restart from this listener runs navigateUpAction.
            toolbar.setNavigationOnClickListener(new BackNavigationListener(this, navigateUpAction));
        }

        ((Toolbar)this.findCachedView(ResourceIds.toolbar))
                .setNavigationOnClickListener(new ToolbarNavigationListener(this));
        ProgressBar progressBar = (ProgressBar)this.findCachedView(ResourceIds.progressBar);
        Intrinsics.checkExpressionValueIsNotNull(progressBar, "progressBar");
        progressBar.setProgress(1500);
        ((TextView)this.findCachedView(ResourceIds.toolbarTitle)).setText(com.mypensionid.android.R.string.confirm_with_photo);

    }


    /**
     * Registers a back callback bound to this fragment's lifecycle. It starts disabled, so back
     * presses get the default handling until onActivityCreated enables the callback.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComponentActivity activity = this.requireActivity();
        Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
        OnBackPressedDispatcher dispatcher = activity.getOnBackPressedDispatcher();
        Intrinsics.checkExpressionValueIsNotNull(dispatcher, "requireActivity().onBackPressedDispatcher");

        // Back press asks before restarting registration
        final class BackPressedAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
            BackPressedAction() {
                super(1);
            }

            @Override
            public Object invoke(Object receiver) {
                Intrinsics.checkParameterIsNotNull((androidx.activity.OnBackPressedCallback)receiver, "$receiver");
                // Reads backAction when the press happens, so it picks up whichever action
                // onActivityCreated installed.
                FaceCaptureFragment.showRestartDialog(FaceCaptureFragment.this, FaceCaptureFragment.this.backAction);
                return kotlin.Unit.INSTANCE;
            }
        }

        androidx.activity.OnBackPressedCallback callback = androidx.activity.OnBackPressedDispatcherKt.addCallback(dispatcher, this, false, new BackPressedAction());
        this.backPressedCallback = callback;
        if (callback == null) {
            Intrinsics.throwUninitializedPropertyAccessException("onBackPressedCallback");
        }
        callback.setEnabled(false);
    }


    /**
     * Requires fragment arguments that contain an "extra.extensions" bundle; if either is missing,
     * checkNotNull throws. The three string settings are written into that nested bundle, so they
     * stay in the fragment's own arguments.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Bundle arguments = this.getArguments();
        Intrinsics.checkNotNull(arguments);
        Bundle extensions = arguments.getBundle("extra.extensions");
        Intrinsics.checkNotNull(extensions);
        extensions.putString("maxAttempts", "10");
        arguments = this.getArguments();
        Intrinsics.checkNotNull(arguments);
        extensions = arguments.getBundle("extra.extensions");
        Intrinsics.checkNotNull(extensions);
        extensions.putString("lock.max.attempts", "10");
        arguments = this.getArguments();
        Intrinsics.checkNotNull(arguments);
        extensions = arguments.getBundle("extra.extensions");
        Intrinsics.checkNotNull(extensions);
        extensions.putString("recognition.timeout", "30000");
        // Kept equal to the "maxAttempts" value written into the extensions above.
        this.attempts = 10;
        return inflater.inflate(com.mypensionid.android.R.layout.f_liveness, container, false);
    }


    /**
     * Clearing the cache drops the views of the destroyed hierarchy, so findCachedView looks them
     * up again in the next view.
     */
    public void onDestroyView() {
        super.onDestroyView();
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }


    /**
     * Checks run in this order. For a tracked face on an upright device with a score of at least
     * 0.5, an eye distance of 90 or less asks the user to move closer, 160 or more asks them to
     * move away, and anything in between clears the label and launches the job if none exists.
     * Every other path cancels the job and reports the first failing check: not upright, then no
     * face, then low score. Example: distance 120 with score 0.7 launches the job; distance 85
     * shows "move closer" and cancels it.
     */
    public void onImageAnalysis(Result result, boolean isCorrect) {
        Intrinsics.checkParameterIsNotNull(result, "result");
        QualityResult quality = result.getQualityResult();
        Intrinsics.checkExpressionValueIsNotNull(quality, "result.qualityResult");
        int eyeDistance = quality.getEyeDistance();
        if (result.isTrackingFace() && result.isDeviceUpright()) {
            quality = result.getQualityResult();
            Intrinsics.checkExpressionValueIsNotNull(quality, "result.qualityResult");
            if (quality.getScore() >= 0.5F) {
                if (eyeDistance <= 90) {
                    this.textUpdater.showMessage((TextView)this
                            .findCachedView(ResourceIds.infoLabel), this.getString(com.mypensionid.android.R.string.camera_move_closer));
                    // Reports the reason to the base class and stops the ellipse job, so the
                    // ellipse is hidden while the guidance is on screen.
                    this.onPoorQualityImage(this.getReason(result));
                    this.cancelAnalysisJob();
                    return;
                }

                if (eyeDistance >= 160) {
                    this.textUpdater.showMessage((TextView)this
                            .findCachedView(ResourceIds.infoLabel), this.getString(com.mypensionid.android.R.string.camera_move_away));
                    this.onPoorQualityImage(this.getReason(result));
                    this.cancelAnalysisJob();
                    return;
                }

                // An empty string clears earlier guidance once the face is in range.
                this.textUpdater.showMessage((TextView)this
                        .findCachedView(ResourceIds.infoLabel), "");
                // The job runs in GlobalScope on the main dispatcher and is not bound to the
                // fragment's lifecycle; in this class only cancelAnalysisJob cancels it.
                if (this.analysisJob == null) {
                    this.analysisJob = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                            new kotlin.jvm.functions.Function2<CoroutineScope, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object>() {
                                @Override
                                public Object invoke(CoroutineScope scope, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
                                    return FaceAuthGreenEllipseCoroutineKt.greenEllipse(FaceCaptureFragment.this, continuation);
                                }
                            });
                }

                return;
            }
        }

        // Reached when no face is tracked, the device is not upright, or the score is below 0.5.
        this.cancelAnalysisJob();
        if (!result.isDeviceUpright()) {
            this.textUpdater.showMessage((TextView)this
                    .findCachedView(ResourceIds.infoLabel), this.getString(com.mypensionid.android.R.string.camera_device_not_upright));
            this.onPoorQualityImage(this.getReason(result));
        } else if (!result.isTrackingFace()) {
            this.textUpdater.showMessage((TextView)this
                    .findCachedView(ResourceIds.infoLabel), this.getString(com.mypensionid.android.R.string.camera_face_not_detected));
            this.onPoorQualityImage(this.getReason(result));
        } else {
            // On this branch the face is tracked and the device is upright, so the score is below
            // 0.5 and the lighting message always shows.
            quality = result.getQualityResult();
            Intrinsics.checkExpressionValueIsNotNull(quality, "result.qualityResult");
            if (quality.getScore() <= 0.5F) {
                this.textUpdater.showMessage((TextView)this
                        .findCachedView(ResourceIds.infoLabel), this.getString(com.mypensionid.android.R.string.camera_poor_lightning));
                this.onPoorQualityImage(this.getReason(result));
            }

        }
    }


    /**
     * Stops the preview before the base class pauses.
     */
    public void onPause() {
        this.stopCameraPreview();
        super.onPause();
    }


    public void onResume() {
        super.onResume();
        // Starts the preview only when the permission is already held; otherwise checkPermissions
        // has just requested it.
        if (this.checkPermissions("android.permission.CAMERA")) {
            this.startCameraPreview();
        }

    }


    /**
     * Stores the white colour resource, adds a window flag, sets the status bar to that colour,
     * and chooses the icon mode by comparing the stored id with the white resource. Each step is
     * skipped when there is no activity or window.
     */
    public void onStart() {
        super.onStart();
        Integer color = com.qualevik.fidosdklib.R.color.white;
        this.statusBarColor = color;
        if (color != null) {
            int statusBarLightTheme = color.intValue();
            Activity activity = this.getActivity();
            if (activity != null) {
                Window window = activity.getWindow();
                if (window != null) {
                    window.addFlags(-2147483648);
                    Integer barColor = this.statusBarColor;
                    Intrinsics.checkNotNull(barColor);
                    window.setStatusBarColor(app.ui.base.FragmentColorsKt.getColor(this, barColor.intValue()));
                    // Dark status bar icons on a white bar
                    if (statusBarLightTheme == com.qualevik.fidosdklib.R.color.white) {
                        View decorView = window.getDecorView();
                        Intrinsics.checkExpressionValueIsNotNull(decorView, "decorView");
                        decorView.setSystemUiVisibility(8192);
                    } else {
                        View decorView = window.getDecorView();
                        Intrinsics.checkExpressionValueIsNotNull(decorView, "decorView");
                        decorView.setSystemUiVisibility(0);
                    }
                }
            }
        }

    }

    /**
     * Builds the restart confirmation. The negative (restart) button runs callback through
     * DialogCallbackListener and then dismisses the dialog; the positive (cancel) button only
     * dismisses it. Each call creates and shows a new dialog.
     */
    public static void showRestartDialog(FaceCaptureFragment fragment, kotlin.jvm.functions.Function0 callback) {
        com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(fragment.getContext(), 0);
        builder.setTitle("Confirm registration restart");
        builder.setMessage("Navigating back will restart registration process,\nare you sure you want to restart the registration process or continue?");
        builder.setNegativeButton(com.mypensionid.android.R.string.registration_restart, new DialogCallbackListener(callback));
        builder.setPositiveButton(com.mypensionid.android.R.string.registration_restart_cancel, (android.content.DialogInterface.OnClickListener)DismissDialogListener.INSTANCE);
        builder.show();
    }

    /**
     * Returns the cached view for the id, or looks it up in the root view on a miss. It returns
     * null when the fragment has no view or the id is not found; a stored null still counts as a
     * miss, so the next call searches again.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(viewId);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }


    /**
     * Placeholder back action that does nothing, in place until onActivityCreated installs
     * NavigateUpAction.
     */
    public static final class NoOpAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        public static final NoOpAction INSTANCE = new NoOpAction();

        public NoOpAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            return kotlin.Unit.INSTANCE;
        }
    }

}
