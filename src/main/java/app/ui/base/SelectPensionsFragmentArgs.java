/*
 * Arguments of the select pensions screen: one boolean showProgress, false unless a bundle sets
 * it, and compared and hashed by that flag.
 */
package app.ui.base;

import android.os.Bundle;

import support.outline.MessageBuilder;

import androidx.navigation.NavArgs;

public final class SelectPensionsFragmentArgs implements NavArgs {
    public final boolean showProgress;

    public SelectPensionsFragmentArgs() {
        this(false);
    }

    public static final SelectPensionsFragmentArgs fromBundle(Bundle bundle) {
        // Reads "showProgress" when present. A missing key gives false, the same as the
        // no-argument constructor.
        return new SelectPensionsFragmentArgs(MessageBuilder.containsArgument(bundle, "bundle", SelectPensionsFragmentArgs.class, "showProgress") ? bundle.getBoolean("showProgress") : false);
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof SelectPensionsFragmentArgs) && this.showProgress == ((SelectPensionsFragmentArgs) obj).showProgress;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // true hashes to 1 and false to 0, which is consistent with equals comparing the flag
        // alone.
        boolean z = this.showProgress;
        if (z) {
            return 1;
        }
        return z ? 1 : 0;
    }

    public String toString() {
        return MessageBuilder.appendBoolean(MessageBuilder.newBuilder("SelectPensionsFragmentArgs(showProgress="), this.showProgress, ")");
    }

    public SelectPensionsFragmentArgs(boolean z) {
        this.showProgress = z;
    }
}
