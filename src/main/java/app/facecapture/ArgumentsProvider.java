/*
 * Supplies a fragment's arguments Bundle as a no-argument function and throws instead of returning
 * null. The face registration fragment gives it to NavArgsLazy, which parses navigation args from
 * that Bundle.
 */
package app.facecapture;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import support.outline.MessageBuilder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ArgumentsProvider extends Lambda implements Function0 {
    public final Fragment fragment;

    @Override
    public Object invoke() {
        Bundle arguments = this.fragment.getArguments();
        if (arguments != null) {
            return arguments;
        }
        throw new IllegalStateException(MessageBuilder.newBuilder("Fragment ").append(this.fragment).append(" has null arguments").toString());
    }

    public ArgumentsProvider(Fragment fragment) {
        // Arity 0 marks this lambda as taking no parameters, matching Function0.
        super(0);
        this.fragment = fragment;
    }
}
