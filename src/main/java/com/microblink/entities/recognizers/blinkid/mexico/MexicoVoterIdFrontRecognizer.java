/*
 * Connects a native recognizer for the front of a Mexican voter ID to Java, with a nested Result
 * that reads the recognized fields from native memory. Each constructor obtains a native
 * recognizer handle and builds the Result from the result context belonging to that handle, so
 * both objects share one native instance. Settings changes, merging, copying and byte
 * serialization go straight to static native methods keyed by that handle. The class initialiser
 * loads the native library before any of these methods is used.
 */
package com.microblink.entities.recognizers.blinkid.mexico;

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

public final class MexicoVoterIdFrontRecognizer extends Recognizer<MexicoVoterIdFrontRecognizer.Result> implements EnabledListener, ExtensionListener {
    /**
     * Restoring from a parcel starts with a new native object from nativeConstruct; the parcel and
     * that handle then go to the three-argument constructor and on to the superclass.
     */
    public static final Parcelable.Creator<MexicoVoterIdFrontRecognizer> CREATOR = new Parcelable.Creator<MexicoVoterIdFrontRecognizer>() {
        @Override
        public final MexicoVoterIdFrontRecognizer createFromParcel(Parcel parcel) {
            return new MexicoVoterIdFrontRecognizer(parcel, nativeConstruct(), (byte)0);
        }

        @Override
        public final MexicoVoterIdFrontRecognizer[] newArray(int size) {
            return new MexicoVoterIdFrontRecognizer[size];
        }
    };

    /**
     * Creates a new native recognizer and passes its handle to the single-argument constructor.
     */
    public MexicoVoterIdFrontRecognizer() {
        this(nativeConstruct());
    }

    /**
     * Replaces the native state under this handle with the given bytes; the format is handled
     * natively.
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
     * Taking the Result context from the same handle keeps the Result reading this recognizer's
     * output rather than that of an unrelated native result.
     */
    public MexicoVoterIdFrontRecognizer(long nativeContext) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)));
    }

    /**
     * Sends the extension factors to native code as a float array from ExtensionFactors.toArray.
     */
    @Override
    public final void onExtensionChanged(ExtensionFactors factors) {
        fullDocumentImageExtensionFactorsNativeSet(this.nativeHandle, factors.toArray());
    }

    /**
     * Produces an independent recognizer over a native copy, with its own handle and its own
     * Result.
     */
    @Override
    public final MexicoVoterIdFrontRecognizer clone() {
        return new MexicoVoterIdFrontRecognizer(nativeCopy(this.nativeHandle));
    }

    public MexicoVoterIdFrontRecognizer(Parcel parcel, long nativeContext, byte unused) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)), parcel);
    }

    /**
     * Switches whether the native side returns the full document image, which Result.getImage
     * later retrieves.
     */
    @Override
    public final void onEnabledChanged(boolean enabled) {
        returnFullDocumentImageNativeSet(this.nativeHandle, enabled);
    }

    /**
     * Releases the handle given as the argument, not necessarily this.nativeHandle.
     */
    @Override
    public final void destruct(long nativeContext) {
        nativeDestruct(nativeContext);
    }

    /**
     * Passing this is a no-op, because merging a result into itself would read and write one
     * native object. Only another MexicoVoterIdFrontRecognizer is merged, by its result handle;
     * any other type, including null, raises IllegalArgumentException.
     */
    @Override
    public final void consumeResult(Entity other) {
        if(this == other) {
            return;
        } else if(other instanceof MexicoVoterIdFrontRecognizer) {
            nativeConsumeResult(this.nativeHandle, other.result.nativeHandle);
        } else {
            throw new IllegalArgumentException("Parameter type has to be MexicoVoterIdFrontRecognizer");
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
     * Exposes the voter ID fields through native getters that take the result handle; each call
     * reads from native memory.
     */
    public static final class Result extends com.microblink.entities.recognizers.Recognizer.Result implements ImageSource {
        /**
         * The native result must exist before readFromParcel fills it, so it is constructed first.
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
         * Returns null when the native image context is zero, for example when no full document
         * image is present; otherwise it builds an Image from the context, with this Result passed
         * in.
         */
        @Override
        public final Image getImage() {
            long imageContext = fullDocumentImageNativeGet(this.nativeHandle);
            return imageContext != 0L?ImageBuilder.buildImageFromNativeContext(imageContext, true, this):null;
        }

        /**
         * A constant description of the recognizer, not the recognized data.
         */
        @Override
        public final String toString() {
            return "Mexico Voter Id Front Recognizer";
        }

        /**
         * The copy gets a new native result through nativeCopy and does not share this handle.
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

        public static native String addressNativeGet(long nativeContext);

        public static native String curpNativeGet(long nativeContext);

        public static native DateResult dateOfBirthNativeGet(long nativeContext);

        /**
         * Returns a native image handle or zero; getImage turns this into an Image or null.
         */
        public static native long fullDocumentImageNativeGet(long nativeContext);

        public static native String fullNameNativeGet(long nativeContext);

        public static native long nativeConstruct();

        public static native long nativeCopy(long nativeContext);

        public static native void nativeDeserialize(long nativeContext, byte[] data);

        public static native void nativeDestruct(long nativeContext);

        public static native byte[] nativeSerialize(long nativeContext);

        public static native String sexNativeGet(long nativeContext);
    }
}
