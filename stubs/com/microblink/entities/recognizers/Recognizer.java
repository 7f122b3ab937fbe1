package com.microblink.entities.recognizers;

import android.os.Parcel;

import com.microblink.entities.Entity;
import com.microblink.entities.NativeContexts;

/**
 * Stand-in for the recognition SDK's recognizer base class. A recognizer reads no text from
 * images here: its result reports the state and the values that a caller set on the result
 * context through {@link NativeContexts} (key "state", a {@link Result.State} name).
 */
public abstract class Recognizer<R extends Recognizer.Result> extends Entity<R> {

    protected Recognizer(long nativeContext, R result) {
        super(nativeContext, result);
    }

    protected Recognizer(long nativeContext, R result, Parcel parcel) {
        super(nativeContext, result, parcel);
    }

    public abstract static class Result extends Entity.Result {

        public enum State {
            Empty,
            Uncertain,
            Valid,
            StageValid
        }

        protected Result(long nativeContext) {
            super(nativeContext);
        }

        public State getResultState() {
            return State.valueOf(NativeContexts.get(nativeContext, "state", State.Empty.name()));
        }

        public State getState() {
            return getResultState();
        }
    }

    /** Whether the recognizer's scans are left out of the usage count (none here). */
    public static boolean nativeIsExcludedFromPing(long nativeContext) {
        return false;
    }
}
