/*
 * Arguments of the passcode screen: a single int progress, read from a bundle by fromBundle and
 * compared by value.
 */
package app.ui.base;

import android.os.Bundle;

import support.outline.MessageBuilder;

import androidx.navigation.NavArgs;

public final class PasscodeFragmentArgs implements NavArgs {
    public final int progress;

    public PasscodeFragmentArgs() {
        this(9);
    }

    public static final PasscodeFragmentArgs fromBundle(Bundle bundle) {
        // Reads "progress" when the bundle holds it and otherwise uses 9, the same default as the
        // no-argument constructor.
        return new PasscodeFragmentArgs(MessageBuilder.containsArgument(bundle, "bundle", PasscodeFragmentArgs.class, "progress") ? bundle.getInt("progress") : 9);
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof PasscodeFragmentArgs) && this.progress == ((PasscodeFragmentArgs) obj).progress;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Equal arguments share a hash, since equals compares progress alone.
        return this.progress;
    }

    public String toString() {
        return MessageBuilder.appendInt(MessageBuilder.newBuilder("PasscodeFragmentArgs(progress="), this.progress, ")");
    }

    public PasscodeFragmentArgs(int i) {
        this.progress = i;
    }
}
