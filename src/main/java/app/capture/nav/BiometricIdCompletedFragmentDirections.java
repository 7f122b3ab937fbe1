/*
 * Navigation action from the biometric ID completed screen to the general user info screen,
 * carrying one int progress step that defaults to 10. getArguments writes that step into a fresh
 * Bundle under "progress"; equals, hashCode and toString all depend on the step alone, so two
 * actions with the same step are interchangeable.
 */
package app.capture.nav;

import android.os.Bundle;

import com.mypensionid.android.R;

import androidx.navigation.NavDirections;

import support.outline.MessageBuilder;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BiometricIdCompletedFragmentDirections {
    /**
     * Holds no state; its constructor ignores the marker, which is passed as null.
     */
    public static final Companion Companion = new Companion(null);

    public static final class ActionBiometricIdCompletedFragmentToGeneralUserInfoFragment implements NavDirections {
        public final int progress;

        public ActionBiometricIdCompletedFragmentToGeneralUserInfoFragment() {
            // Default step used by the no-arg constructor; pass a value to the int constructor to
            // send a different one.
            this.progress = 10;
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // A new Bundle is built on each call, so changes to a returned bundle do not affect
            // later calls.
            bundle.putInt("progress", this.progress);
            return bundle;
        }

        public ActionBiometricIdCompletedFragmentToGeneralUserInfoFragment(int progress) {
            this.progress = progress;
        }

        @Override
        public int getActionId() {
            return R.id.action_biometricIdCompletedFragment_to_generalUserInfoFragment;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof ActionBiometricIdCompletedFragmentToGeneralUserInfoFragment) {
                    ActionBiometricIdCompletedFragmentToGeneralUserInfoFragment other =
                            (ActionBiometricIdCompletedFragmentToGeneralUserInfoFragment) o;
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
            // The hash is the step itself, matching equals; e.g. progress 10 hashes to 10.
            return this.progress;
        }

        @Override
        public String toString() {
            return MessageBuilder.finish(
                    MessageBuilder.start("ActionBiometricIdCompletedFragmentToGeneralUserInfoFragment(progress="),
                    this.progress, ")");
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker it) {
        }
    }
}
