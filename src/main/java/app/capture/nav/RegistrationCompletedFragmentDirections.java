/*
 * Navigation action from the registration completed screen to the let's get started screen,
 * carrying one int progress step that defaults to 3. getArguments writes that step into a new
 * Bundle under "progress"; equality, hashing and text form depend on the step alone.
 */
package app.capture.nav;

import android.os.Bundle;

import com.mypensionid.android.R;

import androidx.navigation.NavDirections;

import support.outline.MessageBuilder;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RegistrationCompletedFragmentDirections {
    /**
     * Holds no state; its constructor ignores the marker, which is passed as null.
     */
    public static final Companion companion = new Companion(null);

    public static final class ActionRegistrationCompletedFragmentToLetsGetStartedFragment implements NavDirections {
        public final int progress;

        public ActionRegistrationCompletedFragmentToLetsGetStartedFragment() {
            // Same value that LetsGetStartedFragmentArgs uses when the key is missing, so the
            // no-arg action and a missing key lead to the same step.
            this.progress = 3;
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // The key must match the one LetsGetStartedFragmentArgs.fromBundle checks, or the step
            // is ignored.
            bundle.putInt("progress", this.progress);
            return bundle;
        }

        public ActionRegistrationCompletedFragmentToLetsGetStartedFragment(int progress) {
            this.progress = progress;
        }

        @Override
        public int getActionId() {
            return R.id.action_registrationCompletedFragment_to_letsGetStartedFragment;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof ActionRegistrationCompletedFragmentToLetsGetStartedFragment) {
                    ActionRegistrationCompletedFragmentToLetsGetStartedFragment other =
                            (ActionRegistrationCompletedFragmentToLetsGetStartedFragment) o;
                    if (this.progress == other.progress) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // The hash is the step itself, matching equals; e.g. progress 3 hashes to 3.
            return this.progress;
        }

        @Override
        public String toString() {
            return MessageBuilder.finish(
                    MessageBuilder.start("ActionRegistrationCompletedFragmentToLetsGetStartedFragment(progress=")
                            , this.progress, ")");
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker it) {
        }
    }
}
