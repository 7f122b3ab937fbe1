/*
 * Parsed navigation arguments for the privacy consent screen: one int progress step, 2 by default
 * from the no-arg constructor and when the bundle lacks "progress". BaseProgressFragment also
 * parses its arguments with this class.
 */
package app.capture.nav;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import support.outline.MessageBuilder;

public final class PrivacyConsentFragmentArgs implements NavArgs {
    public final int progress;

    public PrivacyConsentFragmentArgs() {
        this.progress = 2;
    }

    public static final PrivacyConsentFragmentArgs fromBundle(Bundle bundle) {
        int progress;
        // Checked first because Bundle.getInt would yield 0 for a missing key rather than 2.
        if (MessageBuilder.hasArgument(bundle, "bundle", PrivacyConsentFragmentArgs.class, "progress")) {
            progress = bundle.getInt("progress");
        } else {
            // Only applies when the key is absent, so the biometric consent action's step of 1
            // reaches the screen unchanged.
            progress = 2;
        }
        return new PrivacyConsentFragmentArgs(progress);
    }

    public PrivacyConsentFragmentArgs(int progress) {
        this.progress = progress;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof PrivacyConsentFragmentArgs) {
                PrivacyConsentFragmentArgs other = (PrivacyConsentFragmentArgs) o;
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
        // The hash is the step itself, e.g. 2 hashes to 2.
        return this.progress;
    }

    @Override
    public String toString() {
        return MessageBuilder.finish(MessageBuilder.start("PrivacyConsentFragmentArgs(progress="), this.progress,
                ")");
    }
}
