/*
 * Parsed navigation arguments for the blink instructions screen: a single progress step that is 5
 * both from the no-arg constructor and when fromBundle finds no "progress" entry. Equality,
 * hashing and text form depend only on that step.
 */
package app.capture.nav;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import support.outline.MessageBuilder;

public final class BlinkInstructionsFragmentArgs implements NavArgs {
    public final int progress;

    public BlinkInstructionsFragmentArgs() {
        this.progress = 5;
    }

    public static final BlinkInstructionsFragmentArgs fromBundle(Bundle bundle) {
        int progress;
        // Presence is checked first because Bundle.getInt returns 0 for a missing key; here a
        // missing key gives 5 instead.
        if (MessageBuilder.hasArgument(bundle, "bundle", BlinkInstructionsFragmentArgs.class, "progress")) {
            progress = bundle.getInt("progress");
        } else {
            // Kept equal to the no-arg constructor's default, so both ways of building the object
            // agree.
            progress = 5;
        }
        return new BlinkInstructionsFragmentArgs(progress);
    }

    public BlinkInstructionsFragmentArgs(int progress) {
        this.progress = progress;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof BlinkInstructionsFragmentArgs) {
                BlinkInstructionsFragmentArgs other = (BlinkInstructionsFragmentArgs) o;
                if (this.progress == other.progress) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Equal steps give equal hashes, e.g. 5 hashes to 5.
        return this.progress;
    }

    @Override
    public String toString() {
        return MessageBuilder.finish(MessageBuilder.start("BlinkInstructionsFragmentArgs(progress="), this.progress,
                ")");
    }
}
