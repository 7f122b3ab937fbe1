/*
 * Click listener that forwards every click to the stored activity's onBackPressed, whichever view
 * was clicked.
 */
package app.overlay.defaultcamera;

import android.app.Activity;
import android.view.View;

public class BackClickListener implements View.OnClickListener {

    public final Activity activity;

    public BackClickListener(DefaultCameraOverlay defaultCameraOverlay, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
