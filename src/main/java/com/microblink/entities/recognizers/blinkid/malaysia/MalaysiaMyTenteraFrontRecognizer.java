/*
 * Wraps a native recognizer for the front of a Malaysian MyTentera card, and its native result, in
 * Java objects that are linked through long handles. Each constructor first gets a native context,
 * either a new one from nativeConstruct or one copied by nativeCopy. It then builds the Result
 * around the result context taken from that same handle, so the recognizer and its Result refer to
 * one native object. Configuration callbacks, serialization, cloning and result merging all pass
 * the handle on to static native methods. The static block loads the native library when the class
 * initialises, before any of these calls can run.
 */
package com.microblink.entities.recognizers.blinkid.malaysia;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.image.Image;
import com.microblink.image.ImageBuilder;
import com.microblink.results.date.DateResult;

import sdk.core.loader.NativeLibraryLoader;
import app.recognizer.callback.EnabledListener;
import app.recognizer.callback.extension.ExtensionFactors;
import app.recognizer.callback.extension.ExtensionListener;
import app.recognizer.image.ImageSource;

public final class MalaysiaMyTenteraFrontRecognizer extends Recognizer<MalaysiaMyTenteraFrontRecognizer.Result> implements EnabledListener, ExtensionListener {
    /**
     * Rebuilds a recognizer from a parcel: a new native object is made with nativeConstruct and
     * handed, along with the parcel, to the three-argument constructor, which passes both to the
     * superclass.
     */
    public static final Parcelable.Creator<MalaysiaMyTenteraFrontRecognizer> CREATOR = new Parcelable.Creator<MalaysiaMyTenteraFrontRecognizer>() {
        @Override
        public final MalaysiaMyTenteraFrontRecognizer createFromParcel(Parcel parcel) {
            return new MalaysiaMyTenteraFrontRecognizer(parcel, nativeConstruct(), (byte)0);
        }

        @Override
        public final MalaysiaMyTenteraFrontRecognizer[] newArray(int size) {
            return new MalaysiaMyTenteraFrontRecognizer[size];
        }
    };

    /**
     * Allocates a new native recognizer and delegates to the handle constructor, so each instance
     * created this way owns its own native object.
     */
    public MalaysiaMyTenteraFrontRecognizer() {
        this(nativeConstruct());
    }

    /**
     * The byte format is read entirely on the native side, and the bytes overwrite the state held
     * under this recognizer's handle.
     */
    @Override
    public final void deserialize(byte[] data) {
        nativeDeserialize(this.nativeHandle, data);
    }

    @Override
    public final byte[] serialize() {
        return nativeSerialize(this.nativeHandle);
    }

    /**
     * The Result wraps the result context of the given handle instead of a separately constructed
     * native result, so reading the Result shows what this recognizer produced.
     */
    public MalaysiaMyTenteraFrontRecognizer(long nativeContext) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)));
    }

    /**
     * The factors are converted to a float array and sent to the native full document image
     * setting; no copy is kept in Java.
     */
    @Override
    public final void onExtensionChanged(ExtensionFactors factors) {
        fullDocumentImageExtensionFactorsNativeSet(this.nativeHandle, factors.toArray());
    }

    /**
     * The native state is copied into a new native object and wrapped in a new recognizer, so the
     * clone and the original hold different handles.
     */
    @Override
    public final MalaysiaMyTenteraFrontRecognizer clone() {
        return new MalaysiaMyTenteraFrontRecognizer(nativeCopy(this.nativeHandle));
    }

    public MalaysiaMyTenteraFrontRecognizer(Parcel parcel, long nativeContext, byte unused) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)), parcel);
    }

    /**
     * The EnabledListener flag decides whether the native side returns the full document image
     * that Result.getImage later reads.
     */
    @Override
    public final void onEnabledChanged(boolean enabled) {
        returnFullDocumentImageNativeSet(this.nativeHandle, enabled);
    }

    /**
     * Frees the context passed in rather than this.nativeHandle, so the caller chooses which
     * handle is released.
     */
    @Override
    public final void destruct(long nativeContext) {
        nativeDestruct(nativeContext);
    }

    /**
     * Merges another recognizer's result into this one's native state. Passing this returns at
     * once, since source and target would be the same native object. Any other type, such as a
     * MexicoVoterIdFrontRecognizer, throws IllegalArgumentException, and null throws too because
     * instanceof is false for null.
     */
    @Override
    public final void consumeResult(Entity other) {
        if(this == other) {
            return;
        } else if(other instanceof MalaysiaMyTenteraFrontRecognizer) {
            nativeConsumeResult(this.nativeHandle, other.result.nativeHandle);
        } else {
            throw new IllegalArgumentException("Parameter type has to be MalaysiaMyTenteraFrontRecognizer");
        }
    }

    public static native void detectGlareNativeSet(long nativeContext, boolean enabled);

    public static native void fullDocumentImageDpiNativeSet(long nativeContext, int dpi);

    public static native void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] factors);

    public static native long nativeConstruct();

    public static native void nativeConsumeResult(long nativeContext, long otherNativeContext);

    public static native long nativeCopy(long nativeContext);

    public static native void nativeDeserialize(long nativeContext, byte[] data);

    public static native void nativeDestruct(long nativeContext);

    public static native byte[] nativeSerialize(long nativeContext);

    public static native void returnFullDocumentImageNativeSet(long nativeContext, boolean enabled);

    static {
        // The native library has to be loaded before any native method is called.
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * Exposes the fields read from the card through static native getters that take the result
     * handle; no field values are cached in Java.
     */
    public static final class Result extends com.microblink.entities.recognizers.Recognizer.Result implements ImageSource {
        /**
         * An empty native result is created before the parcel is read, so readFromParcel runs on
         * an instance whose handle already exists.
         */
        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public final Result createFromParcel(Parcel parcel) {
                Result result = new Result(nativeConstruct());
                result.readFromParcel(parcel);
                return result;
            }

            @Override
            public final Result[] newArray(int size) {
                return new Result[size];
            }
        };

        public Result(long nativeContext) {
            super(nativeContext);
        }

        @Override
        public final void deserialize(byte[] data) {
            nativeDeserialize(this.nativeHandle, data);
        }

        /**
         * A zero image context means the native result holds no full document image, and null is
         * returned; otherwise an Image is built from that context, with this Result passed to
         * ImageBuilder.
         */
        @Override
        public final Image getImage() {
            long imageContext = fullDocumentImageNativeGet(this.nativeHandle);
            return imageContext != 0L?ImageBuilder.buildImageFromNativeContext(imageContext, true, this):null;
        }

        /**
         * Returns a fixed label naming the recognizer, never any recognized field values.
         */
        @Override
        public final String toString() {
            return "Malaysia My Tentera Front Recognizer";
        }

        /**
         * Wraps a native copy of this result, so the returned Result has its own handle.
         */
        @Override
        public final com.microblink.entities.recognizers.Recognizer.Result clone() {
            return new Result(nativeCopy(this.nativeHandle));
        }

        @Override
        public final byte[] serialize() {
            return nativeSerialize(this.nativeHandle);
        }

        @Override
        public final void destruct(long nativeContext) {
            nativeDestruct(nativeContext);
        }

        public static native String armyNumberNativeGet(long nativeContext);

        public static native DateResult birthDateNativeGet(long nativeContext);

        public static native String cityNativeGet(long nativeContext);

        public static native String fullAddressNativeGet(long nativeContext);

        /**
         * Returns a native image handle, zero when there is no image; getImage turns it into an
         * Image or null.
         */
        public static native long fullDocumentImageNativeGet(long nativeContext);

        public static native String fullNameNativeGet(long nativeContext);

        public static native long nativeConstruct();

        public static native long nativeCopy(long nativeContext);

        public static native void nativeDeserialize(long nativeContext, byte[] data);

        public static native void nativeDestruct(long nativeContext);

        public static native byte[] nativeSerialize(long nativeContext);

        public static native String nricNativeGet(long nativeContext);

        public static native String ownerStateNativeGet(long nativeContext);

        public static native String religionNativeGet(long nativeContext);

        public static native String sexNativeGet(long nativeContext);

        public static native String streetNativeGet(long nativeContext);

        public static native String zipcodeNativeGet(long nativeContext);
    }
}
