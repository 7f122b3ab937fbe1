/*
 * Navigation arguments carrying one returnToDashboard flag. The flag is read from a bundle and is
 * false when the key is absent, and the no-argument constructor uses the same default. Equality,
 * hash and text form depend only on the flag.
 */
package app.ui.userinfo.bankdetails;

import android.os.Bundle;

import androidx.navigation.NavArgs;

public final class ProfileBankDetailsFragmentArgs implements NavArgs {
    public final boolean returnToDashboard;

    public ProfileBankDetailsFragmentArgs(boolean returnToDashboard) {
        this.returnToDashboard = returnToDashboard;
    }

    public static final ProfileBankDetailsFragmentArgs fromBundle(Bundle bundle) {
        bundle.setClassLoader(ProfileBankDetailsFragmentArgs.class.getClassLoader());
        boolean returnToDashboard;
        // A missing key and a stored false both give false, so callers cannot tell them apart.
        if (bundle.containsKey("returnToDashboard"))
            returnToDashboard = bundle.getBoolean("returnToDashboard");
        else
            returnToDashboard = false;

        return new ProfileBankDetailsFragmentArgs(returnToDashboard);
    }

    public ProfileBankDetailsFragmentArgs() {
        this(false);
    }

    @Override
    public int hashCode() {
        // The hash is 1 for true and 0 for false, which matches equals comparing only the flag.
        return this.returnToDashboard ? 1 : 0;
    }

    @Override
    public boolean equals(Object other) {
        return this == other ? true : (other instanceof ProfileBankDetailsFragmentArgs ? this.returnToDashboard == ((ProfileBankDetailsFragmentArgs)other).returnToDashboard : false);
    }

    @Override
    public String toString() {
        return "ProfileBankDetailsFragmentArgs(returnToDashboard=" + this.returnToDashboard + ")";
    }
}
