/*
 * Function object that supplies a fragment's argument bundle to NavArgsLazy, which
 * BaseProgressFragment uses to build its navArgs. It returns the bundle as is, or throws when the
 * fragment has no arguments.
 */
package app.capture.nav;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import support.outline.MessageBuilder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProgressFragmentArgumentsLookup extends Lambda implements Function0 {
    public final Fragment fragment;

    @Override
    public Object invoke() {
        Bundle it = this.fragment.getArguments();
        if (it != null) {
            return it;
        }
        // Failing fast with the fragment's name makes it clear which screen was opened without
        // arguments.
        throw new IllegalStateException(
                MessageBuilder.start("Fragment ").append(this.fragment)
                        .append(" has null arguments").toString());
    }

    public ProgressFragmentArgumentsLookup(Fragment fragment) {
        // Arity 0 matches Function0's no-parameter invoke.
        super(0);
        this.fragment = fragment;
    }
}
