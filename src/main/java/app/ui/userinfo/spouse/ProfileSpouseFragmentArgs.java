/*
 * Carries one boolean argument, returnToDashboard, for a navigation destination. It is read from
 * the argument Bundle with false as the fallback, and equality and hash depend on that flag alone.
 */
package app.ui.userinfo.spouse;

import android.os.Bundle;

import support.outline.MessageBuilder;

public final class ProfileSpouseFragmentArgs implements androidx.navigation.NavArgs {
    public final boolean returnToDashboard;

    public ProfileSpouseFragmentArgs(boolean returnToDashboard) {
        this.returnToDashboard = returnToDashboard;
    }

    public ProfileSpouseFragmentArgs() {
        this(false);
    }

    public static final ProfileSpouseFragmentArgs fromBundle(Bundle bundle) {
        boolean returnToDashboard;
        if (MessageBuilder.hasArgument(bundle, "bundle", ProfileSpouseFragmentArgs.class, "returnToDashboard")) {
            // The sending action must store the flag as a boolean under "returnToDashboard". When
            // it is absent, the value falls back to false, like the no-argument constructor.
            returnToDashboard = bundle.getBoolean("returnToDashboard");
        } else {
            returnToDashboard = false;
        }
        return new ProfileSpouseFragmentArgs(returnToDashboard);
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof ProfileSpouseFragmentArgs) && this.returnToDashboard == ((ProfileSpouseFragmentArgs) obj).returnToDashboard;
        }
        return true;
    }

    public int hashCode() {
        // True hashes to 1 and false to 0, so args that are equal hash alike.
        boolean value = this.returnToDashboard;
        if (value) {
            return 1;
        }
        return value ? 1 : 0;
    }

    public String toString() {
        return MessageBuilder.endWithBoolean(MessageBuilder.begin("ProfileSpouseFragmentArgs(returnToDashboard="), this.returnToDashboard, ")");
    }
}
