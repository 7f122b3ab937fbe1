/*
 * Navigation direction from the contact user info screen to the marital status screen. It carries
 * a progress number in its argument bundle, and the no-argument constructor uses 11. The Companion
 * is created once as a static and has no members.
 */
package app.ui.userinfo.contact;

import android.os.Bundle;

import com.mypensionid.android.R;

import androidx.navigation.NavDirections;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ContactUserInfoFragmentDirections {
    public static final ContactUserInfoFragmentDirections.Companion Companion = new ContactUserInfoFragmentDirections.Companion((DefaultConstructorMarker)null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    public static final class ActionContactUserInfoToMaritalStatus implements NavDirections {
        public final int progress;

        @Override
        public Bundle getArguments() {
            // The bundle always holds "progress", so the receiving screen gets the value sent
            // here, for example 11 from the default constructor.
            Bundle args = new Bundle();
            args.putInt("progress", progress);
            return args;
        }

        public ActionContactUserInfoToMaritalStatus(int progress) {
            this.progress = progress;
        }

        public ActionContactUserInfoToMaritalStatus() {
            this(11);
        }

        @Override
        public int getActionId() {
            return R.id.action_contactUserInfoFragment_to_maritalStatusUserInfoFragment;
        }

        @Override
        public boolean equals(Object other) {
            // Two actions are equal when their progress values match, whatever the instance.
            return this == other ? true : (other instanceof ContactUserInfoFragmentDirections.ActionContactUserInfoToMaritalStatus ? this.progress == ((ContactUserInfoFragmentDirections.ActionContactUserInfoToMaritalStatus)other).progress : false);
        }

        @Override
        public int hashCode() {
            // The hash is progress itself, which is consistent with equals.
            return this.progress;
        }

        @Override
        public String toString() {
            return "ActionContactUserInfoFragmentToMaritalStatusUserInfoFragment(progress=" + this.progress + ")";
        }
    }
}
