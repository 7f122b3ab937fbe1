/*
 * Defines the NavDirections for the action from the spouse user-info screen to bank details,
 * carrying an int progress argument with a default of 13.
 */
package app.ui.userinfo.spouse;

import android.os.Bundle;

import com.mypensionid.android.R;

import support.outline.MessageBuilder;

import androidx.navigation.NavDirections;

public final class SpouseUserInfoFragmentDirections {
    /**
     * Companion has no members, and this class offers no static factory, so callers build the
     * action class directly.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) {
        }
    }

    public static final class ActionSpouseUserInfoFragmentToBankDetailsUserInfoFragment implements NavDirections {
        public final int progress;

        public ActionSpouseUserInfoFragmentToBankDetailsUserInfoFragment(int progress) {
            this.progress = progress;
        }

        public ActionSpouseUserInfoFragmentToBankDetailsUserInfoFragment() {
            // The default 13 is the same as the fallback OnboardingSpouseFragmentArgs uses for its
            // own progress.
            this(13);
        }

        @Override
        public int getActionId() {
            return R.id.action_spouseUserInfoFragment_to_bankDetailsUserInfoFragment;
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // Stored as an int under "progress", the key the destination must read; with the
            // default constructor, the Bundle holds progress=13.
            bundle.putInt("progress", this.progress);
            return bundle;
        }

        public boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof ActionSpouseUserInfoFragmentToBankDetailsUserInfoFragment) && this.progress == ((ActionSpouseUserInfoFragmentToBankDetailsUserInfoFragment) obj).progress;
            }
            return true;
        }

        public int hashCode() {
            // Equal progress gives an equal hash, which keeps hashCode consistent with equals.
            return this.progress;
        }

        public String toString() {
            return MessageBuilder.endWithInt(MessageBuilder.begin("ActionSpouseUserInfoFragmentToBankDetailsUserInfoFragment(progress="), this.progress, ")");
        }
    }
}
