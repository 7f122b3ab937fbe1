/*
 * Adapts a ScanFragment's camera events into controller behaviour. attachTo stores the host and
 * installs this controller's callbacks, listener and layout id, and bindHost then takes the
 * fragment's runner view and prepares the sound. Once the preview starts, it enables the torch
 * preview and, if resumed, narrows the scan region. Camera errors become dialogs whose action
 * presses back on the activity. Subclasses supply the layout, sound, flash choice and state
 * restore.
 */
package app.scan.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

import com.microblink.view.recognition.RecognizerRunnerView;

import app.scan.ScanCallbacks;
import app.scan.ScanFragment;
import app.scan.camera.ui.preview.CardPreview;
import app.scan.camera.components.ErrorDialogBuilder;
import app.scan.camera.components.SoundPlayer;
import app.view.BaseCameraView;
import app.view.CameraEventsAdapter;
import app.view.CameraEventsListener;
import sdk.core.geometry.Rectangle;

/**
 * A controller that handles the camera events of a {@link ScanFragment}, showing errors
 * thrown by the camera as dialogs and setting the scanning region once the preview runs.
 */
public abstract class ScanController implements ScanHost {
    public ScanFragment host;
    /**
     * Starts as DESTROYED; preview start only acts on RESUMED, and error dialogs only show on
     * STARTED or RESUMED.
     */
    public LifecycleState state = LifecycleState.DESTROYED;
    // SDK stuff
    public SoundPlayer soundPlayer = new SoundPlayer();
    /**
     * Null until bindHost; pauseRecognition and resumeRecognition skip work while it is null, and
     * setSearchRegion requires it set.
     */
    public RecognizerRunnerView runnerView;
    public CardPreview torchController = new CardPreview();
    // UI
    public AlertDialog errorDialog;
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void bindHost(ScanFragment host) {
        this.runnerView = host.recognizerRunnerView;
        soundPlayer.init(host.getActivity(), getSoundResId());
    }

    @Override
    public void attachTo(ScanFragment host, Activity activity) {
        // Hooks this controller into the fragment so the host uses its callbacks, camera listener
        // and layout id.
        this.host = host;
        host.scanCallbacks = hostCallbacks;
        host.cameraEventsListener = cameraListener;
        host.layoutResId = getLayoutId();
    }

    @LayoutRes
    public abstract int getLayoutId();

    public void setupViews() {}

    public abstract void restoreState(@NonNull Bundle savedInstanceState);
    public void saveState(@NonNull Bundle outState) {}

    public void onStart() {}
    public void onStop() {}

    @RawRes
    public abstract int getSoundResId();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public final ScanCallbacks hostCallbacks = new ScanCallbacks() {
    };

    public final CameraEventsListener cameraListener = new CameraEventsAdapter() {
        @Override
        public void onCameraPreviewStarted() {
            torchController.enable(runnerView);
            // The region is only set when resumed; a preview starting in any other state leaves
            // the regions unchanged.
            if (state == LifecycleState.RESUMED) {
                setSearchRegion();
            }
        }

        @Override
        public void onCameraPreviewStopped() {
        }

        @Override
        public void onCameraPermissionDenied() {
        }

        @Override
        public void onAutofocusStarted(Rect[] areas) {
        }

        @Override
        public void onAutofocusStopped(Rect[] areas) {
        }

        @Override
        public void onAutofocusFailed() {
            ScanController.this.onAutofocusUnavailable();
        }

        @Override
        public void onError(Throwable exc) {
            // A new dialog is built for each error; its action presses back on the host activity.
            errorDialog = new ErrorDialogBuilder().create(requireContext(), new Runnable() {
                @Override
                public void run() {
                    host.getActivity().onBackPressed();
                }
            }, exc);
            // Outside STARTED or RESUMED the dialog is kept unshown in errorDialog; once shown,
            // the field is cleared.
            if (state == LifecycleState.RESUMED || state == LifecycleState.STARTED) {
                errorDialog.show();
                errorDialog = null;
            }
        }
    };

    public void onAutofocusUnavailable() {
        // do nothing, allow implementers to override
    }

    // scan area hackery

    public void setSearchRegion() {
        // Replaces any previous regions with this single region and pushes it to the view.
        BaseCameraView recView = runnerView;
        RectF region = new Rectangle(0.33f, 0.33f, 0.33f, 0.33f).toRectF();
        recView.scanRegions = new RectF[]{region};
        recView.scanRegionsDirty = true;
        recView.updateScanRegions();
    }

    public final Context requireContext() {
        // Throws NullPointerException if attachTo has not yet set host.
        return host.getActivity();
    }

    public void pauseRecognition() {
        if (runnerView != null) {
            runnerView.k();
        }
    }

    public void resumeRecognition() {
        if (runnerView != null) {
            // Passes the subclass's shouldUseFlash choice each time recognition resumes.
            runnerView.c(shouldUseFlash());
        }
    }

    public abstract boolean shouldUseFlash();
}
