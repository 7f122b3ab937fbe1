/*
 * Builds the NavDirections for the action from the scheme spouse screen to scheme bank details,
 * carrying an int progress argument that defaults to 5.
 */
package app.ui.userinfo.spouse;

import android.os.Bundle;

import com.mypensionid.android.R;

import support.outline.MessageBuilder;

import androidx.navigation.NavDirections;

public final class SchemeSpouseFragmentDirections {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) {
        }
    }

    public static final class ActionSchemeSpouseFragmentToSchemeBankDetailsFragment implements NavDirections {
        public final int progress;

        public ActionSchemeSpouseFragmentToSchemeBankDetailsFragment(int progress) {
            this.progress = progress;
        }

        public ActionSchemeSpouseFragmentToSchemeBankDetailsFragment() {
            // Callers that give no progress send 5; any other value must be passed to the
            // one-argument constructor.
            this(5);
        }

        @Override
        public int getActionId() {
            return R.id.action_schemeSpouseFragment_to_schemeBankDetailsFragment;
        }

        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // Written under "progress" as an int, which is the key and type the bank-details
            // destination must read; with the default, the Bundle holds progress=5.
            bundle.putInt("progress", this.progress);
            return bundle;
        }

        public boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof ActionSchemeSpouseFragmentToSchemeBankDetailsFragment) && this.progress == ((ActionSchemeSpouseFragmentToSchemeBankDetailsFragment) obj).progress;
            }
            return true;
        }

        public int hashCode() {
            // The hash is the progress itself, matching equals.
            return this.progress;
        }

        public String toString() {
            return MessageBuilder.endWithInt(MessageBuilder.begin("ActionSchemeSpouseFragmentToSchemeBankDetailsFragment(progress="), this.progress, ")");
        }
    }

    /**
     * The factory needs an explicit progress; the default of 5 applies only through the
     * no-argument constructor.
     */
    public static NavDirections actionSchemeSpouseFragmentToSchemeBankDetailsFragment(int progress) {
        return new ActionSchemeSpouseFragmentToSchemeBankDetailsFragment(progress);
    }
}
