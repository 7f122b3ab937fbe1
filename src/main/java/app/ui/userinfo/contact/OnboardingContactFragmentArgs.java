/*
 * Navigation arguments holding one progress value read from a bundle, with 11 used when the
 * "progress" key is absent. Equality, hash and text form depend only on progress, so instances
 * with equal values compare equal.
 */
package app.ui.userinfo.contact;

import android.os.Bundle;

import androidx.navigation.NavArgs;

public final class OnboardingContactFragmentArgs implements NavArgs {
    public final int progress;

    public OnboardingContactFragmentArgs(int progress) {
        this.progress = progress;
    }

    public static final OnboardingContactFragmentArgs fromBundle(Bundle bundle) {
        // The class's loader is set before any key is read. Only an absent key falls back to 11,
        // and a stored 0 is kept.
        bundle.setClassLoader(OnboardingContactFragmentArgs.class.getClassLoader());
        int progress;
        if (bundle.containsKey("progress")) {
            progress = bundle.getInt("progress");
        } else {
            progress = 11;
        }

        return new OnboardingContactFragmentArgs(progress);
    }

    public OnboardingContactFragmentArgs() {
        this(11);
    }

    @Override
    public int hashCode() {
        return this.progress;
    }

    @Override
    public boolean equals(Object other) {
        return this == other ? true : (other instanceof OnboardingContactFragmentArgs ? this.progress == ((OnboardingContactFragmentArgs)other).progress : false);
    }

    @Override
    public String toString() {
        return "OnboardingContactFragmentArgs(progress=" + this.progress + ")";
    }
}
