/*
 * Navigation arguments holding one progress value read from a bundle, with 2 used when the
 * "progress" key is absent. Equality, hash and text form depend only on progress.
 */
package app.ui.userinfo.contact;

import android.os.Bundle;

import androidx.navigation.NavArgs;

public final class SchemeContactFragmentArgs implements NavArgs {
    public final int progress;

    public SchemeContactFragmentArgs(int progress) {
        this.progress = progress;
    }

    public static final SchemeContactFragmentArgs fromBundle(Bundle bundle) {
        // The class's loader is set before reading. A stored value, even 0, overrides the default
        // of 2.
        bundle.setClassLoader(SchemeContactFragmentArgs.class.getClassLoader());
        int progress;
        if (bundle.containsKey("progress"))
            progress = bundle.getInt("progress");
        else
            progress = 2;

        return new SchemeContactFragmentArgs(progress);
    }

    public SchemeContactFragmentArgs() {
        this(2);
    }

    @Override
    public int hashCode() {
        // The hash is progress itself, which is consistent with equals.
        return this.progress;
    }

    @Override
    public boolean equals(Object other) {
        return this == other ? true : (other instanceof SchemeContactFragmentArgs ? this.progress == ((SchemeContactFragmentArgs)other).progress : false);
    }

    @Override
    public String toString() {
        return "SchemeContactFragmentArgs(progress=" + this.progress + ")";
    }
}
