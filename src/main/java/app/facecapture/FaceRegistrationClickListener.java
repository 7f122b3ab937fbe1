/*
 * One listener class serves both buttons, chosen by mode; it reads the fragment's quality flag,
 * notice and captured image when the click happens, not when the listener is created.
 */
package app.facecapture;

import android.view.View;

/**
 * The two buttons of the face registration screen: mode 0 takes the photo (only while the face
 * is good enough, else the "can't use this photo" notice shows), mode 1 accepts the photo taken
 * and registers it.
 */
public final class FaceRegistrationClickListener implements View.OnClickListener {
    public final int mode;
    public final FaceRegistrationFragment fragment;

    public FaceRegistrationClickListener(int mode, FaceRegistrationFragment fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Any mode other than 0 takes the registration path.
        if (mode == 0) {
            if (fragment.qualityOk) {
                fragment.captureRegistrationImage();
            } else if (fragment.cantUseToast != null) {
                fragment.cantUseToast.show();
            }
        } else {
            // Passes whatever capturedImage holds at the moment of the click.
            fragment.registerImage(fragment.capturedImage);
        }
    }
}
