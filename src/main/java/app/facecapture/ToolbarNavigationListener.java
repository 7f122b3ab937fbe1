/*
 * Toolbar navigation handler that opens the restart dialog with an action which, once the user
 * confirms, navigates to the lets-get-started destination through navigateSafely.
 */
package app.facecapture;

import android.view.View;

public final class ToolbarNavigationListener implements View.OnClickListener {

    public final FaceCaptureFragment fragment;

    public ToolbarNavigationListener(FaceCaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        FaceCaptureFragment.showRestartDialog(fragment, new RestartRegistrationAction());
    }

    /**
     * An inner class, so it reads the enclosing listener's fragment. navigateSafely does nothing
     * when the current destination lacks this action.
     */
    final class RestartRegistrationAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        public RestartRegistrationAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            FaceCaptureFragment.navigateSafely(ToolbarNavigationListener.this.fragment, (androidx.navigation.NavDirections) (new LivenessFragmentDirections.ActionToLetsGetStarted(3)));
            return kotlin.Unit.INSTANCE;
        }
    }
}
