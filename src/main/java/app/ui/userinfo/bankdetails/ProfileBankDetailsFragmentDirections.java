/*
 * Navigation directions out of the profile bank details screen. One action leads to pension
 * selection and carries a showProgress flag in its argument bundle, and one action leads to the
 * dashboard with no arguments. The static factory methods build these objects, and the Companion
 * holds no members.
 */
package app.ui.userinfo.bankdetails;

import androidx.navigation.ActionOnlyNavDirections;
import android.os.Bundle;

import com.mypensionid.android.R;

import androidx.navigation.NavDirections;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ProfileBankDetailsFragmentDirections {
    public static final ProfileBankDetailsFragmentDirections.Companion Companion = new ProfileBankDetailsFragmentDirections.Companion((DefaultConstructorMarker)null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    public static final class ActionProfileBankDetailsToSelectPensions implements NavDirections {
        public final boolean showProgress;

        @Override
        public Bundle getArguments() {
            // A fresh bundle is built on each call and always contains showProgress, even when it
            // is the default false.
            Bundle args = new Bundle();
            args.putBoolean("showProgress", showProgress);
            return args;
        }

        public ActionProfileBankDetailsToSelectPensions(boolean showProgress) {
            this.showProgress = showProgress;
        }

        public ActionProfileBankDetailsToSelectPensions() {
            this(false);
        }

        @Override
        public int getActionId() {
            return R.id.action_profileBankDetailsUserInfoFragment_to_selectPensionsFragment;
        }

        @Override
        public boolean equals(Object other) {
            return this == other ? true : (other instanceof ProfileBankDetailsFragmentDirections.ActionProfileBankDetailsToSelectPensions ? this.showProgress == ((ProfileBankDetailsFragmentDirections.ActionProfileBankDetailsToSelectPensions)other).showProgress : false);
        }

        @Override
        public int hashCode() {
            // The hash is 1 or 0, so two actions with the same flag are equal and hash alike.
            return this.showProgress ? 1 : 0;
        }

        @Override
        public String toString() {
            return "ActionProfileBankDetailsUserInfoFragmentToSelectPensionsFragment(showProgress=" + this.showProgress + ")";
        }
    }

    /** The bank details are checked: on to the pension selection. */
    public static NavDirections back(boolean showProgress) {
        // A new object is returned on each call, so compare results with equals rather than
        // identity.
        return new ActionProfileBankDetailsToSelectPensions(showProgress);
    }

    public static NavDirections toDashboard() {
        // This action carries only its id, with no argument bundle.
        return new ActionOnlyNavDirections(R.id.action_profileBankDetailsUserInfoFragment_to_dashboardFragment);
    }
}
