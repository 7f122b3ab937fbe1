/*
 * Navigation directions out of the dashboard. The static factories return ready-made directions.
 * Each nested class pairs one action id with its argument bundle and compares by that argument
 * alone, so two directions with the same action and value are equal and hash alike. Bank details
 * and marital status carry returnToDashboard, and scheme general carries an int progress.
 */
package app.ui.base;

import android.os.Bundle;

import com.mypensionid.android.R;

import support.outline.MessageBuilder;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public final class DashboardFragmentDirections {
    /**
     * Holds no state, and its constructor ignores the marker it takes.
     */
    public static final DirectionsCompanion Companion = new DirectionsCompanion(null);

    /** Edit the member's main profile, from the general details on. */
    public static NavDirections actionDashboardFragmentToEditProfile() {
        // No arguments go with this action.
        return new ActionOnlyNavDirections(R.id.action_dashboardFragment_to_profileGeneralUserInfoFragment);
    }

    /** Edit the bank details, back to the dashboard after. */
    public static NavDirections actionDashboardFragmentToBankDetailsFragment() {
        // Passes true, whereas the no-argument constructor would give false.
        return new ActionDashboardToProfileBankDetails(true);
    }

    /** Edit the marital status and spouse, back to the dashboard after. */
    public static NavDirections actionDashboardFragmentToEditSpouses() {
        // Passes true, whereas the no-argument constructor would give false.
        return new ActionDashboardToProfileMaritalStatus(true);
    }

    public static final class ActionDashboardToSchemeGeneral implements NavDirections {
        /**
         * Sent under the key "progress". It is 1 unless another value is given.
         */
        public final int progress;

        public ActionDashboardToSchemeGeneral() {
            this(1);
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // A new bundle is built on each call, so callers never share one.
            bundle.putInt("progress", this.progress);
            return bundle;
        }

        public boolean equals(Object obj) {
            if (this != obj) {
                // Equal only to another directions object of this type with the same progress,
                // which matches hashCode returning progress.
                return (obj instanceof ActionDashboardToSchemeGeneral) && this.progress == ((ActionDashboardToSchemeGeneral) obj).progress;
            }
            return true;
        }

        @Override
        public int getActionId() {
            return R.id.action_dashboardFragment_to_schemeGeneralFragment;
        }

        public String toString() {
            return MessageBuilder.appendInt(MessageBuilder.newBuilder("ActionDashboardFragmentToSchemeGeneralFragment(progress="), this.progress, ")");
        }

        public ActionDashboardToSchemeGeneral(int progress2) {
            this.progress = progress2;
        }

        public int hashCode() {
            // The same progress gives the same hash, for example 1 for the default.
            return this.progress;
        }
    }

    public static final class ActionDashboardToProfileBankDetails implements NavDirections {
        /**
         * Sent under the key "returnToDashboard", and false by default.
         */
        public final boolean returnToDashboard;

        public ActionDashboardToProfileBankDetails() {
            this(false);
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            bundle.putBoolean("returnToDashboard", this.returnToDashboard);
            return bundle;
        }

        public boolean equals(Object obj) {
            if (this != obj) {
                // Equality rests on the flag only.
                return (obj instanceof ActionDashboardToProfileBankDetails) && this.returnToDashboard == ((ActionDashboardToProfileBankDetails) obj).returnToDashboard;
            }
            return true;
        }

        @Override
        public int getActionId() {
            return R.id.action_dashboardFragment_to_profileBankDetailsUserInfoFragment;
        }

        public String toString() {
            return MessageBuilder.appendBoolean(MessageBuilder.newBuilder("ActionDashboardFragmentToProfileBankDetailsUserInfoFragment(returnToDashboard="), this.returnToDashboard, ")");
        }

        public ActionDashboardToProfileBankDetails(boolean z) {
            this.returnToDashboard = z;
        }

        public int hashCode() {
            // true hashes to 1 and false to 0. Both return paths give the same mapping.
            boolean z = this.returnToDashboard;
            if (z) {
                return 1;
            }
            return z ? 1 : 0;
        }
    }

    public static final class ActionDashboardToProfileMaritalStatus implements NavDirections {
        /**
         * Sent under the key "returnToDashboard", and false by default, as with the bank details
         * action.
         */
        public final boolean returnToDashboard;

        public ActionDashboardToProfileMaritalStatus() {
            this(false);
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            bundle.putBoolean("returnToDashboard", this.returnToDashboard);
            return bundle;
        }

        public boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof ActionDashboardToProfileMaritalStatus) && this.returnToDashboard == ((ActionDashboardToProfileMaritalStatus) obj).returnToDashboard;
            }
            return true;
        }

        @Override
        public int getActionId() {
            // Uses the same returnToDashboard key as the bank details action but a different
            // action id.
            return R.id.action_dashboardFragment_to_profileMaritalStatusFragment;
        }

        public String toString() {
            return MessageBuilder.appendBoolean(MessageBuilder.newBuilder("ActionDashboardFragmentToProfileMaritalStatusFragment(returnToDashboard="), this.returnToDashboard, ")");
        }

        public ActionDashboardToProfileMaritalStatus(boolean z) {
            this.returnToDashboard = z;
        }

        public int hashCode() {
            boolean z = this.returnToDashboard;
            if (z) {
                return 1;
            }
            return z ? 1 : 0;
        }
    }

    public static final class DirectionsCompanion {
        public DirectionsCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }
    }
}
