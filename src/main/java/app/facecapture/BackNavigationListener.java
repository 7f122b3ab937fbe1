/*
 * Click handler that opens the fragment's restart confirmation dialog and hands it the onBack
 * action, which runs only if the user confirms the restart.
 */
package app.facecapture;

import android.view.View;

public final class BackNavigationListener implements View.OnClickListener {

    public final FaceCaptureFragment fragment;
    public final kotlin.jvm.functions.Function0 onBack;

    public BackNavigationListener(FaceCaptureFragment fragment, kotlin.jvm.functions.Function0 onBack) {
        this.fragment = fragment;
        this.onBack = onBack;
    }

    @Override
    public void onClick(View view) {
        FaceCaptureFragment.showRestartDialog(fragment, onBack);
    }
}
