/*
 * Navigation action from the privacy consent screen to the let's get started screen, carrying an
 * int progress step (default 2) and a recreateAccount flag (default true). getArguments writes
 * both into a new Bundle under "progress" and "recreateAccount"; equality needs both fields to
 * match, and the hash combines them.
 */
package app.capture.nav;

import android.os.Bundle;

import com.mypensionid.android.R;

import androidx.navigation.NavDirections;

import support.outline.MessageBuilder;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PrivacyConsentFragmentDirections {
    /**
     * Holds no state; its constructor ignores the marker, which is passed as null.
     */
    public static final Companion companion = new Companion(null);

    public static final class ActionPrivacyConsentFragmentToLetsGetStartedFragment implements NavDirections {
        public final int progress;
        public final boolean recreateAccount;

        public ActionPrivacyConsentFragmentToLetsGetStartedFragment() {
            // Both defaults apply only through the no-arg constructor; the two-argument
            // constructor sets each field as given.
            this.progress = 2;
            this.recreateAccount = true;
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            bundle.putInt("progress", this.progress);
            // Stored under its own key, so a reader looking only for "progress" still works.
            bundle.putBoolean("recreateAccount", this.recreateAccount);
            return bundle;
        }

        public ActionPrivacyConsentFragmentToLetsGetStartedFragment(int progress, boolean recreateAccount) {
            this.progress = progress;
            this.recreateAccount = recreateAccount;
        }

        @Override
        public int getActionId() {
            return R.id.action_privacyConsentFragment_to_letsGetStartedFragment;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof ActionPrivacyConsentFragmentToLetsGetStartedFragment) {
                    ActionPrivacyConsentFragmentToLetsGetStartedFragment other =
                            (ActionPrivacyConsentFragmentToLetsGetStartedFragment) o;
                    if (this.progress == other.progress && this.recreateAccount == other.recreateAccount) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // The step is weighted by 31 before the flag is added, so the two fields rarely cancel
            // out.
            int result = this.progress * 31;
            boolean z = this.recreateAccount;
            if (z) {
                z = true;
            }
            // The flag adds 1 when true, e.g. progress 2 with recreateAccount true gives 62 + 1 =
            // 63, and false gives 62.
            return result + (z ? 1 : 0);
        }

        @Override
        public String toString() {
            return MessageBuilder.finish(MessageBuilder.start("ActionPrivacyConsentFragmentToLetsGetStartedFragment" +
                    "(progress=")
                            .append(this.progress)
                            .append(", recreateAccount="), this.recreateAccount, ")");
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker it) {
        }
    }
}
