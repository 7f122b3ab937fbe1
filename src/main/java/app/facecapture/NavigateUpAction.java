/*
 * Action that pops the fragment's navigation back stack by one level, or does nothing when the
 * fragment is no longer added. It always returns Unit.
 */
package app.facecapture;

import androidx.navigation.fragment.NavHostFragment;

public final class NavigateUpAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final FaceCaptureFragment fragment;

    public NavigateUpAction(FaceCaptureFragment fragment) {
        super(0);
        this.fragment = fragment;
    }


    @Override
    public Object invoke() {
        if (this.fragment.isAdded()) {
            NavHostFragment.findNavController(this.fragment).navigateUp();
        }

        return kotlin.Unit.INSTANCE;

    }
}
