/*
 * Builds the NavDirections for the two navigation actions leaving the profile spouse screen. Each
 * pairs an action id from R.id with a one-entry argument Bundle. The bank-details action carries
 * returnToDashboard and the pension-selection action carries showProgress, both false by default.
 * NavController.navigate reads getActionId and getArguments from the object that the static
 * factories return.
 */
package app.ui.userinfo.spouse;

import android.os.Bundle;

import com.mypensionid.android.R;

import support.outline.MessageBuilder;

import androidx.navigation.NavDirections;

public final class ProfileSpouseFragmentDirections {
    /**
     * Companion has no members here, and its constructor ignores the marker argument.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) {
        }
    }

    public static final class ActionProfileSpouseFragmentToProfileBankDetailsUserInfoFragment implements NavDirections {
        /**
         * Sent as the "returnToDashboard" boolean argument of the bank-details destination.
         */
        public final boolean returnToDashboard;

        public ActionProfileSpouseFragmentToProfileBankDetailsUserInfoFragment(boolean returnToDashboard) {
            this.returnToDashboard = returnToDashboard;
        }

        public ActionProfileSpouseFragmentToProfileBankDetailsUserInfoFragment() {
            this(false);
        }

        @Override
        public int getActionId() {
            // The id must name an action reachable from the current destination in the navigation
            // graph, or navigating with it fails.
            return R.id.action_profileSpouseFragment_to_profileBankDetailsUserInfoFragment;
        }

        @Override
        public Bundle getArguments() {
            // A new Bundle is built on each call, so changing it does not affect this object.
            Bundle bundle = new Bundle();
            bundle.putBoolean("returnToDashboard", this.returnToDashboard);
            return bundle;
        }

        public boolean equals(Object obj) {
            if (this != obj) {
                // Only the flag is compared, so two directions with the same flag are
                // interchangeable.
                return (obj instanceof ActionProfileSpouseFragmentToProfileBankDetailsUserInfoFragment) && this.returnToDashboard == ((ActionProfileSpouseFragmentToProfileBankDetailsUserInfoFragment) obj).returnToDashboard;
            }
            return true;
        }

        public int hashCode() {
            boolean value = this.returnToDashboard;
            if (value) {
                return 1;
            }
            return value ? 1 : 0;
        }

        public String toString() {
            return MessageBuilder.endWithBoolean(MessageBuilder.begin("ActionProfileSpouseFragmentToProfileBankDetailsUserInfoFragment(returnToDashboard="), this.returnToDashboard, ")");
        }
    }

    public static final class ActionProfileSpouseFragmentToSelectPensionsFragment implements NavDirections {
        /**
         * Sent as the "showProgress" boolean argument of the pension-selection destination; it is
         * false unless given.
         */
        public final boolean showProgress;

        public ActionProfileSpouseFragmentToSelectPensionsFragment(boolean showProgress) {
            this.showProgress = showProgress;
        }

        public ActionProfileSpouseFragmentToSelectPensionsFragment() {
            this(false);
        }

        @Override
        public int getActionId() {
            // As with the bank-details action, this id must be an action from the current
            // destination in the graph.
            return R.id.action_profileSpouseFragment_to_selectPensionsFragment;
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // The key and type must match what the pension-selection destination reads back.
            bundle.putBoolean("showProgress", this.showProgress);
            return bundle;
        }

        public boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof ActionProfileSpouseFragmentToSelectPensionsFragment) && this.showProgress == ((ActionProfileSpouseFragmentToSelectPensionsFragment) obj).showProgress;
            }
            return true;
        }

        public int hashCode() {
            // True hashes to 1 and false to 0, consistent with equals.
            boolean value = this.showProgress;
            if (value) {
                return 1;
            }
            return value ? 1 : 0;
        }

        public String toString() {
            return MessageBuilder.endWithBoolean(MessageBuilder.begin("ActionProfileSpouseFragmentToSelectPensionsFragment(showProgress="), this.showProgress, ")");
        }
    }

    /** On to the bank details, which then lead to the pension selection. */
    public static NavDirections returnToDashboard(boolean returnToDashboard) {
        // Returns the bank-details action, with the flag passed through as that action's
        // returnToDashboard argument.
        return new ActionProfileSpouseFragmentToProfileBankDetailsUserInfoFragment(returnToDashboard);
    }

    public static NavDirections actionProfileSpouseFragmentToSelectPensionsFragment(boolean showProgress) {
        // The flag becomes the showProgress argument of the pension-selection action.
        return new ActionProfileSpouseFragmentToSelectPensionsFragment(showProgress);
    }
}
