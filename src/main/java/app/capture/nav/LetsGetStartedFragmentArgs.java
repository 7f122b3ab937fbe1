/*
 * Parsed navigation arguments for the let's get started screen: one int progress step, 3 by
 * default from the no-arg constructor and when the bundle lacks "progress". Equality, hashing and
 * text form depend only on that step.
 */
package app.capture.nav;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import support.outline.MessageBuilder;

public final class LetsGetStartedFragmentArgs implements NavArgs {
    public final int progress;

    public LetsGetStartedFragmentArgs() {
        this.progress = 3;
    }

    public static final LetsGetStartedFragmentArgs fromBundle(Bundle bundle) {
        int progress;
        // Checked first because Bundle.getInt would yield 0 for a missing key.
        if (MessageBuilder.hasArgument(bundle, "bundle", LetsGetStartedFragmentArgs.class, "progress")) {
            progress = bundle.getInt("progress");
        } else {
            // Used only when the key is absent; actions that set it, such as the privacy consent
            // action with its default of 2, override this.
            progress = 3;
        }
        return new LetsGetStartedFragmentArgs(progress);
    }

    public LetsGetStartedFragmentArgs(int progress) {
        this.progress = progress;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof LetsGetStartedFragmentArgs) {
                LetsGetStartedFragmentArgs other = (LetsGetStartedFragmentArgs) o;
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
        // The hash is the step itself, e.g. 3 hashes to 3.
        return this.progress;
    }

    @Override
    public String toString() {
        return MessageBuilder.finish(MessageBuilder.start("LetsGetStartedFragmentArgs(progress="), this.progress,
                ")");
    }
}
