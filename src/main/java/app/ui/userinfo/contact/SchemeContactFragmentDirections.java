/*
 * Navigation direction from the scheme contact screen to the scheme marital status screen. It
 * carries a progress number in its argument bundle, and the no-argument constructor uses 3. The
 * static factory builds the action from any given progress, and the Companion holds no members.
 */
package app.ui.userinfo.contact;

import android.os.Bundle;

import com.mypensionid.android.R;

import androidx.navigation.NavDirections;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SchemeContactFragmentDirections {
    public static final SchemeContactFragmentDirections.Companion Companion = new SchemeContactFragmentDirections.Companion((DefaultConstructorMarker)null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    public static final class ActionSchemeContactToSchemeMaritalStatus implements NavDirections {
        public final int progress;

        @Override
        public Bundle getArguments() {
            // A new bundle is created on each call with "progress" always set, for example 3 when
            // the default constructor was used.
            Bundle args = new Bundle();
            args.putInt("progress", progress);
            return args;
        }

        public ActionSchemeContactToSchemeMaritalStatus(int progress) {
            this.progress = progress;
        }

        public ActionSchemeContactToSchemeMaritalStatus() {
            this(3);
        }

        @Override
        public int getActionId() {
            return R.id.action_schemeContactFragment_to_schemeMaritalStatusFragment;
        }

        @Override
        public boolean equals(Object other) {
            // Equality compares only progress, so two actions built with the same number are
            // equal.
            return this == other ? true : (other instanceof SchemeContactFragmentDirections.ActionSchemeContactToSchemeMaritalStatus ? this.progress == ((SchemeContactFragmentDirections.ActionSchemeContactToSchemeMaritalStatus)other).progress : false);
        }

        @Override
        public int hashCode() {
            return this.progress;
        }

        @Override
        public String toString() {
            return "ActionSchemeContactFragmentToSchemeMaritalStatusFragment(progress=" + this.progress + ")";
        }
    }

    public static NavDirections actionSchemeContactToSchemeMaritalStatus(int progress) {
        // Each call returns a new object, and the progress value is passed through unchanged with
        // no range check.
        return new ActionSchemeContactToSchemeMaritalStatus(progress);
    }
}
