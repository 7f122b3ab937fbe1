/*
 * Handles toolbar navigation clicks by passing them to the host activity's back handling, so the
 * arrow acts like the system back button.
 */
package app.facecapture;

import android.view.View;

import androidx.activity.ComponentActivity;

public final class NavigateBackListener implements View.OnClickListener {
    public final FaceRegistrationFragment fragment;

    @Override
    public final void onClick(View view) {
        ComponentActivity activity = this.fragment.getActivity();
        activity.onBackPressed();
    }

    public NavigateBackListener(FaceRegistrationFragment faceRegistrationFragment) {
        this.fragment = faceRegistrationFragment;
    }
}
