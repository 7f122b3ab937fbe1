package com.microblink.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the recognition SDK's entity base class (recognizers, processors, parsers and
 * their results): it holds the native context handle under the names the code reads and the
 * result, and gives the hooks that the project's recognizers override a default body. The
 * handles are kept by {@link NativeContexts}, the stand-in engine.
 */
public abstract class Entity<R extends Entity.Result> implements Parcelable {

    public final long nativeContext;
    public final long nativeHandle;
    public final long nativeRecognizerContext;
    public final long a_4;
    public R result;
    public R b_3;

    protected Entity(long nativeContext, R result) {
        this.nativeContext = nativeContext;
        this.nativeHandle = nativeContext;
        this.nativeRecognizerContext = nativeContext;
        this.a_4 = nativeContext;
        this.result = result;
        this.b_3 = result;
    }

    protected Entity(long nativeContext, R result, Parcel parcel) {
        this(nativeContext, result);
        deserialize(parcel.createByteArray());
    }

    /** The result context that belongs to a recognizer context (created on first use). */
    public static long nativeGetNativeResultContext(long nativeContext) {
        Long resultContext = NativeContexts.get(nativeContext, "resultContext");
        if (resultContext == null) {
            resultContext = NativeContexts.create();
            NativeContexts.set(nativeContext, "resultContext", resultContext);
        }
        return resultContext;
    }

    public R getResult() {
        return result;
    }

    public void consumeResult(Entity other) {}

    public void consumeResultFrom(Entity other) {}

    public void a(Entity other) {}

    /**
     * This stub always gives null here, and so does cloneRecognizer, where the SDK's entity gives
     * a new copy of itself.
     */
    public Entity copy() {
        return null;
    }

    public Entity cloneRecognizer() {
        return copy();
    }

    public byte[] serialize() {
        return new byte[0];
    }

    public void deserialize(byte[] data) {}

    public byte[] serializeSettings() {
        return serialize();
    }

    public void deserializeSettings(byte[] data) {}

    public byte[] d() {
        return serialize();
    }

    public void a(byte[] data) {}

    public void destruct(long nativeContext) {}

    public void destroyNative(long nativeContext) {}

    public void finalizeNativeContext(long nativeContext) {}

    public void a(long nativeContext) {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(serialize());
    }

    /** Result base: the result context handle under the names the code reads. */
    public abstract static class BaseResult implements Parcelable {

        public final long nativeContext;
        public final long nativeHandle;
        public final long nativeResultContext;
        public final long a_4;

        protected BaseResult(long nativeContext) {
            this.nativeContext = nativeContext;
            this.nativeHandle = nativeContext;
            this.nativeResultContext = nativeContext;
            this.a_4 = nativeContext;
        }

        public byte[] serialize() {
            return new byte[0];
        }

        public void deserialize(byte[] data) {}

        public byte[] d() {
            return serialize();
        }

        public void a(byte[] data) {}

        public void destruct(long nativeContext) {}

        public void finalizeNativeResultContext(long nativeContext) {}

        public void destroyNative(long nativeContext) {}

        public void a(long nativeContext) {}

        public void readFromParcel(Parcel parcel) {
            deserialize(parcel.createByteArray());
        }

        public void a(Parcel parcel) {
            readFromParcel(parcel);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByteArray(serialize());
        }
    }

    public abstract static class Result extends BaseResult {
        protected Result(long nativeContext) {
            super(nativeContext);
        }
    }
}
