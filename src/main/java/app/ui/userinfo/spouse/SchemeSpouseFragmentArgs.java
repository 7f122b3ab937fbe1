/*
 * Carries one int argument, progress, read from the destination's argument Bundle with 4 as the
 * fallback; equality and hash use progress alone.
 */
package app.ui.userinfo.spouse;

import android.os.Bundle;

import support.outline.MessageBuilder;

public final class SchemeSpouseFragmentArgs implements androidx.navigation.NavArgs {
    public final int progress;

    public SchemeSpouseFragmentArgs(int progress) {
        this.progress = progress;
    }

    public SchemeSpouseFragmentArgs() {
        this(4);
    }

    public static final SchemeSpouseFragmentArgs fromBundle(Bundle bundle) {
        int nullableProgress;
        // A missing "progress" key yields 4, the same default as the no-argument constructor, so
        // both routes agree.
        if (MessageBuilder.hasArgument(bundle, "bundle", SchemeSpouseFragmentArgs.class, "progress")) {
            nullableProgress = bundle.getInt("progress");
        } else {
            nullableProgress = 4;
        }
        return new SchemeSpouseFragmentArgs(nullableProgress);
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof SchemeSpouseFragmentArgs) && this.progress == ((SchemeSpouseFragmentArgs) obj).progress;
        }
        return true;
    }

    public int hashCode() {
        // The hash is the progress value itself, so equal args hash alike.
        return this.progress;
    }

    public String toString() {
        return MessageBuilder.endWithInt(MessageBuilder.begin("SchemeSpouseFragmentArgs(progress="), this.progress, ")");
    }
}
