package app.facecapture;

import android.view.View;

public final class ToolbarNavigationListener implements View.OnClickListener {

    public final FaceCaptureFragment fragment;

    public ToolbarNavigationListener(FaceCaptureFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Asks before leaving. Confirming navigates to the start screen with argument 3.
     */
    @Override
    public void onClick(View view) {
        FaceCaptureFragment.showRestartDialog(fragment, new RestartRegistrationAction());
    }

    final class RestartRegistrationAction extends o.s.c.k_2 implements o.s.b.a {
        public RestartRegistrationAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            // navigateSafely skips this action when the current destination does not define it.
            FaceCaptureFragment.navigateSafely(ToolbarNavigationListener.this.fragment, (l.u.n_2) (new LivenessFragmentDirections.ActionToLetsGetStarted(3)));
            return o.m_2.a;
        }
    }
}
