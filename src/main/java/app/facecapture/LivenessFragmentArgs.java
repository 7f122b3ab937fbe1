/*
 * Carries the single int progress navigation argument for the liveness screen. It defaults to 6
 * when the Bundle lacks the "progress" key, and equality and hashing depend only on progress.
 */
package app.facecapture;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import support.outline.MessageBuilder;

public final class LivenessFragmentArgs implements NavArgs {
    public final int progress;

    public LivenessFragmentArgs() {
        this(6);
    }

    public static final LivenessFragmentArgs fromBundle(Bundle bundle) {
        // A missing "progress" key gives the same default as the no-arg constructor.
        return new LivenessFragmentArgs(MessageBuilder.hasBundleKey(bundle, "bundle", LivenessFragmentArgs.class, "progress") ? bundle.getInt("progress") : 6);
    }

    public LivenessFragmentArgs(int progress) {
        this.progress = progress;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof LivenessFragmentArgs) {
                if (this.progress == ((LivenessFragmentArgs) obj).progress) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashing by progress alone keeps equal instances hashing equal.
        return this.progress;
    }

    @Override
    public String toString() {
        return MessageBuilder.build(MessageBuilder.newBuilder("LivenessFragmentArgs(progress="), this.progress, ")");
    }
}
