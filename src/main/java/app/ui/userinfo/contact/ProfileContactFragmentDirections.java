/*
 * Navigation direction from the profile contact screen to the profile marital status screen,
 * carrying a returnToDashboard flag that is false by default. The Companion is a static instance
 * with no members. Equality and hash depend only on the flag.
 */
package app.ui.userinfo.contact;

import android.os.Bundle;

import com.mypensionid.android.R;

import androidx.navigation.NavDirections;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ProfileContactFragmentDirections {
    public static final ProfileContactFragmentDirections.Companion Companion = new ProfileContactFragmentDirections.Companion((DefaultConstructorMarker)null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    public static final class ActionProfileContactToProfileMaritalStatus implements NavDirections {
        public final boolean returnToDashboard;

        @Override
        public Bundle getArguments() {
            // The flag is written even when false, so the bundle always has the
            // "returnToDashboard" key.
            Bundle args = new Bundle();
            args.putBoolean("returnToDashboard", returnToDashboard);
            return args;
        }

        public ActionProfileContactToProfileMaritalStatus(boolean returnToDashboard) {
            this.returnToDashboard = returnToDashboard;
        }

        public ActionProfileContactToProfileMaritalStatus() {
            this(false);
        }

        @Override
        public int getActionId() {
            return R.id.action_profileContactUserInfoFragment_to_profileMaritalStatusFragment;
        }

        @Override
        public boolean equals(Object other) {
            return this == other ? true : (other instanceof ProfileContactFragmentDirections.ActionProfileContactToProfileMaritalStatus ? this.returnToDashboard == ((ProfileContactFragmentDirections.ActionProfileContactToProfileMaritalStatus)other).returnToDashboard : false);
        }

        @Override
        public int hashCode() {
            // The hash is 1 for true and 0 for false, which matches equals comparing only the
            // flag.
            return this.returnToDashboard ? 1 : 0;
        }

        @Override
        public String toString() {
            return "ActionProfileContactUserInfoFragmentToProfileMaritalStatusFragment(returnToDashboard=" + this.returnToDashboard + ")";
        }
    }
}
