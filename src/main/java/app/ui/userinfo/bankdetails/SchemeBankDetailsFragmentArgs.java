/*
 * Navigation arguments holding one progress value read from a bundle, with 5 used when the
 * "progress" key is absent. Equality, hash and text form depend only on progress.
 */
package app.ui.userinfo.bankdetails;

import android.os.Bundle;

import androidx.navigation.NavArgs;

public final class SchemeBankDetailsFragmentArgs implements NavArgs {
    public final int progress;

    public SchemeBankDetailsFragmentArgs(int progress) {
        this.progress = progress;
    }

    public static final SchemeBankDetailsFragmentArgs fromBundle(Bundle bundle) {
        // The class's loader is set before reading. A stored value, even 0, overrides the default
        // of 5.
        bundle.setClassLoader(SchemeBankDetailsFragmentArgs.class.getClassLoader());
        int progress;
        if (bundle.containsKey("progress"))
            progress = bundle.getInt("progress");
        else
            progress = 5;

        return new SchemeBankDetailsFragmentArgs(progress);
    }

    public SchemeBankDetailsFragmentArgs() {
        this(5);
    }

    @Override
    public int hashCode() {
        // The hash is progress itself, which matches equals comparing only that field.
        return this.progress;
    }

    @Override
    public boolean equals(Object other) {
        return this == other ? true : (other instanceof SchemeBankDetailsFragmentArgs ? this.progress == ((SchemeBankDetailsFragmentArgs)other).progress : false);
    }

    @Override
    public String toString() {
        return "SchemeBankDetailsFragmentArgs(progress=" + this.progress + ")";
    }
}
