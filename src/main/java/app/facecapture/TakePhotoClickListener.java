/*
 * Handles the retake button. It disables the take-photo button for one second to absorb repeated
 * taps, restarts the camera preview and hides the retake overlay shown after a capture.
 */
package app.facecapture;

import android.os.Handler;
import android.view.View;
import android.widget.Button;

import app.res.ResourceIds;

public final class TakePhotoClickListener implements View.OnClickListener {
    public final FaceRegistrationFragment fragment;

    @Override
    public final void onClick(View view) {
        Button button = (Button) this.fragment.findCachedView(ResourceIds.takePhotoButton);
        button.setEnabled(false);
        // The Handler binds to the looper of the clicking thread. The null check covers the
        // fragment losing its view within the 1000 ms delay, when findCachedView returns null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                Button button = (Button) fragment.findCachedView(ResourceIds.takePhotoButton);
                if (button != null) {
                    button.setEnabled(true);
                }
            }
        }, 1000L);
        FaceRegistrationFragment faceRegistrationFragment = this.fragment;
        // Restarting the preview reverses the stop done when an image was captured.
        faceRegistrationFragment.startCameraPreview();
        View retakePhotoOverlay = faceRegistrationFragment.findCachedView(ResourceIds.retakePhotoOverlay);
        retakePhotoOverlay.setVisibility(View.GONE);
    }

    public TakePhotoClickListener(FaceRegistrationFragment faceRegistrationFragment) {
        this.fragment = faceRegistrationFragment;
    }
}
