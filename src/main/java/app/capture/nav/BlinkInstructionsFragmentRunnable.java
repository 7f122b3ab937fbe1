/*
 * Runnable that passes the held fragment to BlinkInstructionsFragment.resetFragmentState when run,
 * so that call can go to any API taking a Runnable.
 */
package app.capture.nav;

import com.soldetor.ui.fragment.onboarding.BlinkInstructionsFragment;

public final class BlinkInstructionsFragmentRunnable implements Runnable {
    public final BlinkInstructionsFragment fragment;

    public BlinkInstructionsFragmentRunnable(BlinkInstructionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        BlinkInstructionsFragment.resetFragmentState(this.fragment);
    }
}
