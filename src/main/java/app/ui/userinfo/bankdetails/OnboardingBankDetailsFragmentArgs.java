/*
 * Navigation arguments holding one progress value read from a bundle, with 14 used when the
 * "progress" key is absent. Equality, hash and text form depend only on progress, so two instances
 * with the same value are interchangeable.
 */
package app.ui.userinfo.bankdetails;

import android.os.Bundle;

import androidx.navigation.NavArgs;

public final class OnboardingBankDetailsFragmentArgs implements NavArgs {
    public final int progress;

    public OnboardingBankDetailsFragmentArgs(int progress) {
        this.progress = progress;
    }

    public static final OnboardingBankDetailsFragmentArgs fromBundle(Bundle bundle) {
        // The class's loader is set on the bundle before any key is read. A stored 0 is kept, and
        // only a missing key gives 14.
        bundle.setClassLoader(OnboardingBankDetailsFragmentArgs.class.getClassLoader());
        int progress;
        if (bundle.containsKey("progress"))
            progress = bundle.getInt("progress");
        else
            progress = 14;

        return new OnboardingBankDetailsFragmentArgs(progress);
    }

    public OnboardingBankDetailsFragmentArgs() {
        this(14);
    }

    @Override
    public int hashCode() {
        return this.progress;
    }

    @Override
    public boolean equals(Object other) {
        return this == other ? true : (other instanceof OnboardingBankDetailsFragmentArgs ? this.progress == ((OnboardingBankDetailsFragmentArgs)other).progress : false);
    }

    @Override
    public String toString() {
        return "OnboardingBankDetailsFragmentArgs(progress=" + this.progress + ")";
    }
}
