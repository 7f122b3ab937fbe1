/*
 * Base for fragments that animate a shared progress bar to the step passed in their navigation
 * arguments; each subclass supplies its ViewModel class to the parent constructor. The lazy
 * navArgs pulls the fragment's argument bundle through ProgressFragmentArgumentsLookup and parses
 * it as PrivacyConsentFragmentArgs. onActivityCreated then builds the animation from that step and
 * the bar's current value.
 */
package app.capture.nav;

import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModel;

import androidx.navigation.NavArgsLazy;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.Reflection;

import app.res.ResourceIds;

import app.ui.base.BaseViewModelFragment;

import app.ui.common.ProgressBarAnimation;

public abstract class BaseProgressFragment<V extends ViewModel> extends BaseViewModelFragment<V> {
    /**
     * Resolved on the first getValue(), so the bundle is only read once the fragment has
     * arguments; a null bundle makes the lookup throw.
     */
    public final NavArgsLazy navArgs = new NavArgsLazy<>(
            Reflection.getOrCreateKotlinClass(PrivacyConsentFragmentArgs.class),
            new ProgressFragmentArgumentsLookup(this));

    public BaseProgressFragment(Class<V> clazz) {
        super(clazz);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ProgressBar progressBar = (ProgressBar) this.findViewById(ResourceIds.progressBar);
        // Kotlin's intrinsic check throws at once if the layout has no view with this id.
        Intrinsics.checkExpressionValueIsNotNull(progressBar, "progressBar");
        // The step is scaled by 100, e.g. progress 2 gives 200.0; it and the bar's current value
        // are both handed to ProgressBarAnimation.
        float fArg = (float) ((PrivacyConsentFragmentArgs) this.navArgs.getValue()).progress * 100.0F;
        ProgressBar progressBar2 = (ProgressBar) this.findViewById(ResourceIds.progressBar);
        Intrinsics.checkExpressionValueIsNotNull(progressBar2, "progressBar");
        float f = (float) progressBar2.getProgress();
        ProgressBarAnimation anim = new ProgressBarAnimation(progressBar, fArg, f);
        ((ProgressBar) this.findViewById(ResourceIds.progressBar)).startAnimation(anim);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the parent's teardown has finished.
        this.clearBindings();
    }
}
