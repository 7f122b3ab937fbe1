/*
 * Combines two LiveData observers of LetsGetStartedFragment in one class. kind selects the
 * reaction, and host is the fragment, cast on each change. Kind 0 navigates to the blink
 * instructions screen with argument 3 when the value is true. Kind 1 resets the FIDO SDK when the
 * value is true. False values do nothing for either kind.
 */
package com.soldetor.ui.fragment.onboarding;

import androidx.lifecycle.Observer;

import app.capture.nav.LetsGetStartedFragmentDirections;

/**
 * Observer of the lets get started fragment: kind 0 navigates on once finished,
 * kind 1 resets the FIDO SDK.
 */
public final class LetsGetStartedObserver<T> implements Observer {

    public final int kind;
    public final Object host;

    @Override
    public final void onChanged(Object o1) {
        int i = this.kind;
        if (i != 0) {
            if (i != 1) {
                throw null;
            }
            // The value is unboxed from Boolean, so the observed live data must carry Boolean
            // values.
            Boolean bool2 = (Boolean) o1;
            if (bool2) {
                LetsGetStartedFragment.resetFidoSdk((LetsGetStartedFragment) this.host);
            }
        } else {
            Boolean bool3 = (Boolean) o1;
            if (bool3) {
                LetsGetStartedFragment letsGetStartedFragment = (LetsGetStartedFragment) this.host;
                LetsGetStartedFragment.navigate(letsGetStartedFragment, new LetsGetStartedFragmentDirections.ActionLetsGetStartedFragmentToBlinkInfoFragment(3));
            }
        }
    }

    public LetsGetStartedObserver(int i, Object obj) {
        this.kind = i;
        this.host = obj;
    }
}
