/*
 * Zero-argument Kotlin function object that calls
 * LetsGetStartedFragment.restoreButtonsAfterFailure on the stored fragment and returns Unit.
 */
package app.capture.nav;

import com.soldetor.ui.fragment.onboarding.LetsGetStartedFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LetsGetStartedFragmentLambda extends Lambda implements Function0 {
    public final LetsGetStartedFragment owner;

    @Override
    public Object invoke() {
        LetsGetStartedFragment.restoreButtonsAfterFailure(this.owner);
        // Function0 must return an object; Unit.INSTANCE means no result.
        return Unit.INSTANCE;
    }

    public LetsGetStartedFragmentLambda(LetsGetStartedFragment letsGetStartedObserver) {
        // Arity 0 matches Function0's no-parameter invoke.
        super(0);
        this.owner = letsGetStartedObserver;
    }
}
