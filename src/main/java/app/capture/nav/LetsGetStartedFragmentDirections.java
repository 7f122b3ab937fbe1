/*
 * Navigation action from the let's get started screen to the blink info screen, carrying one int
 * progress step that defaults to 3. getArguments writes the step into a new Bundle under
 * "progress"; equality, hashing and text form depend on that step alone.
 */
package app.capture.nav;

import android.os.Bundle;

import com.mypensionid.android.R;

import androidx.navigation.NavDirections;

import support.outline.MessageBuilder;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LetsGetStartedFragmentDirections {
    /**
     * Holds no state; its constructor ignores the marker, which is passed as null.
     */
    public static final Companion Companion = new Companion(null);

    public static final class ActionLetsGetStartedFragmentToBlinkInfoFragment implements NavDirections {
        public final int progress;

        public ActionLetsGetStartedFragmentToBlinkInfoFragment() {
            // Default step used by the no-arg constructor; the int constructor sends any other
            // value unchanged.
            this.progress = 3;
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // The key must match the name the receiving side reads, or it falls back to its own
            // default.
            bundle.putInt("progress", this.progress);
            return bundle;
        }

        public ActionLetsGetStartedFragmentToBlinkInfoFragment(int progress) {
            this.progress = progress;
        }

        @Override
        public int getActionId() {
            return R.id.action_letsGetStartedFragment_to_blinkInfoFragment;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof ActionLetsGetStartedFragmentToBlinkInfoFragment) {
                    ActionLetsGetStartedFragmentToBlinkInfoFragment other =
                            (ActionLetsGetStartedFragmentToBlinkInfoFragment) o;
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
            return MessageBuilder.finish(MessageBuilder.start("ActionLetsGetStartedFragmentToBlinkInfoFragment(progress="),
                    this.progress,
                    ")");
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker it) {
        }
    }
}
