/*
 * Runnable that passes the held fragment to LetsGetStartedFragment.restoreButtonsAfterFailure when
 * run, for APIs that take a Runnable.
 */
package app.capture.nav;

import com.soldetor.ui.fragment.onboarding.LetsGetStartedFragment;

public final class LetsGetStartedFragmentRunnable implements Runnable {
    public final LetsGetStartedFragment fragment;

    public LetsGetStartedFragmentRunnable(LetsGetStartedFragment letsGetStartedFragment) {
        this.fragment = letsGetStartedFragment;
    }

    @Override
    public final void run() {
        LetsGetStartedFragment.restoreButtonsAfterFailure(this.fragment);
    }
}
