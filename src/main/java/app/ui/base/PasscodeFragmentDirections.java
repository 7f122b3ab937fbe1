/*
 * Directions out of the passcode screen. The single action leads to the biometric id completed
 * screen and carries an int progress, which defaults to 9.
 */
package app.ui.base;

import android.os.Bundle;

import com.mypensionid.android.R;

import support.outline.MessageBuilder;

import androidx.navigation.NavDirections;

public final class PasscodeFragmentDirections {
    /**
     * Holds no state, and its constructor ignores the marker it takes.
     */
    public static final PasscodeDirectionsCompanion Companion = new PasscodeDirectionsCompanion(null);

    public static final class ActionPasscodeToBiometricIdCompleted implements NavDirections {
        public final int progress;

        public ActionPasscodeToBiometricIdCompleted() {
            this(9);
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // Each call builds a new bundle that holds only "progress".
            bundle.putInt("progress", this.progress);
            return bundle;
        }

        public boolean equals(Object obj) {
            if (this != obj) {
                // Equal only to another directions object of this type with the same progress,
                // which matches hashCode below.
                return (obj instanceof ActionPasscodeToBiometricIdCompleted) && this.progress == ((ActionPasscodeToBiometricIdCompleted) obj).progress;
            }
            return true;
        }

        @Override
        public int getActionId() {
            return R.id.action_passcodeFragment_to_biometricIdCompletedFragment;
        }

        public String toString() {
            return MessageBuilder.appendInt(MessageBuilder.newBuilder("ActionPasscodeFragmentToBiometricIdCompletedFragment(progress="), this.progress, ")");
        }

        public ActionPasscodeToBiometricIdCompleted(int i) {
            this.progress = i;
        }

        public int hashCode() {
            // For example, the default directions hash to 9.
            return this.progress;
        }
    }

    public static final class PasscodeDirectionsCompanion {
        public PasscodeDirectionsCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }
    }
}
