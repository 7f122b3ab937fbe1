/*
 * Carries one int argument, progress, for a navigation destination. It is read from the argument
 * Bundle with 13 as the fallback, and it is compared and hashed by that value alone.
 */
package app.ui.userinfo.spouse;

import android.os.Bundle;

import support.outline.MessageBuilder;

public final class OnboardingSpouseFragmentArgs implements androidx.navigation.NavArgs {
    public final int progress;

    public OnboardingSpouseFragmentArgs(int progress) {
        this.progress = progress;
    }

    public OnboardingSpouseFragmentArgs() {
        this(13);
    }

    public static final OnboardingSpouseFragmentArgs fromBundle(Bundle bundle) {
        int nullableProgress;
        // The key "progress" must match the key the sending action writes. A missing key falls
        // back to 13, the same default as the no-argument constructor.
        if (MessageBuilder.hasArgument(bundle, "bundle", OnboardingSpouseFragmentArgs.class, "progress")) {
            nullableProgress = bundle.getInt("progress");
        } else {
            nullableProgress = 13;
        }
        return new OnboardingSpouseFragmentArgs(nullableProgress);
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof OnboardingSpouseFragmentArgs) && this.progress == ((OnboardingSpouseFragmentArgs) obj).progress;
        }
        return true;
    }

    public int hashCode() {
        // Equal progress gives an equal hash, which keeps hashCode consistent with equals.
        return this.progress;
    }

    public String toString() {
        return MessageBuilder.endWithInt(MessageBuilder.begin("OnboardingSpouseFragmentArgs(progress="), this.progress, ")");
    }
}
