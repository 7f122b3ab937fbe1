/*
 * Provides a Java wrapper around a native recognizer for the front of a Moroccan identity card,
 * with a nested Result for the fields it reads. Constructors get a native handle, from
 * nativeConstruct or nativeCopy, and wrap the result context of that handle in a Result, which
 * ties the two objects to one native instance. Every configuration, copy, merge and serialization
 * call passes that handle to a static native method. The class initialiser loads the native
 * library before those methods can be called.
 */
package com.microblink.entities.recognizers.blinkid.morocco;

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

public final class MoroccoIdFrontRecognizer extends Recognizer<MoroccoIdFrontRecognizer.Result> implements EnabledListener, ExtensionListener {
    /**
     * Unparcelling creates a new native object first, then gives it and the parcel to the
     * three-argument constructor, which forwards both to the superclass.
     */
    public static final Parcelable.Creator<MoroccoIdFrontRecognizer> CREATOR = new Parcelable.Creator<MoroccoIdFrontRecognizer>() {
        @Override
        public final MoroccoIdFrontRecognizer createFromParcel(Parcel parcel) {
            return new MoroccoIdFrontRecognizer(parcel, nativeConstruct(), (byte)0);
        }

        @Override
        public final MoroccoIdFrontRecognizer[] newArray(int size) {
            return new MoroccoIdFrontRecognizer[size];
        }
    };

    /**
     * Builds a new native recognizer and delegates to the handle constructor, so this instance
     * owns that native object.
     */
    public MoroccoIdFrontRecognizer() {
        this(nativeConstruct());
    }

    /**
     * The bytes are decoded natively into the state held under this recognizer's handle.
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
     * The Result is built over this handle's own result context, so it reports what this
     * recognizer recognized.
     */
    public MoroccoIdFrontRecognizer(long nativeContext) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)));
    }

    /**
     * Passes the extension factors to the native full document image setting as a float array.
     */
    @Override
    public final void onExtensionChanged(ExtensionFactors factors) {
        fullDocumentImageExtensionFactorsNativeSet(this.nativeHandle, factors.toArray());
    }

    /**
     * Copies the native state into a new native object, so the clone and the original release
     * different handles.
     */
    @Override
    public final MoroccoIdFrontRecognizer clone() {
        return new MoroccoIdFrontRecognizer(nativeCopy(this.nativeHandle));
    }

    public MoroccoIdFrontRecognizer(Parcel parcel, long nativeContext, byte unused) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)), parcel);
    }

    /**
     * Enables or disables return of the full document image on the native side; Result.getImage
     * reads that image.
     */
    @Override
    public final void onEnabledChanged(boolean enabled) {
        returnFullDocumentImageNativeSet(this.nativeHandle, enabled);
    }

    /**
     * Destroys the given native context rather than reading this.nativeHandle.
     */
    @Override
    public final void destruct(long nativeContext) {
        nativeDestruct(nativeContext);
    }

    /**
     * Consuming its own result does nothing, since both handles would point to one native object.
     * A different MoroccoIdFrontRecognizer has its result handle merged natively, while any other
     * argument, null included, throws IllegalArgumentException.
     */
    @Override
    public final void consumeResult(Entity other) {
        if(this == other) {
            return;
        } else if(other instanceof MoroccoIdFrontRecognizer) {
            nativeConsumeResult(this.nativeHandle, other.result.nativeHandle);
        } else {
            throw new IllegalArgumentException("Parameter type has to be MoroccoIdFrontRecognizer");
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
     * Gives access to the identity card fields through native getters keyed by the result handle;
     * the values live only in native memory.
     */
    public static final class Result extends com.microblink.entities.recognizers.Recognizer.Result implements ImageSource {
        /**
         * Constructs the native result before reading the parcel, so readFromParcel has a handle
         * to fill.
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
         * A zero context from fullDocumentImageNativeGet produces null; a non-zero one becomes an
         * Image built by ImageBuilder, with this Result passed along.
         */
        @Override
        public final Image getImage() {
            long imageContext = fullDocumentImageNativeGet(this.nativeHandle);
            return imageContext != 0L?ImageBuilder.buildImageFromNativeContext(imageContext, true, this):null;
        }

        /**
         * Always the same label naming the recognizer, with no recognized values in it.
         */
        @Override
        public final String toString() {
            return "Morocco Id Front Recognizer";
        }

        /**
         * Wraps a fresh native copy, so the returned Result does not share this handle.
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

        public static native DateResult dateOfBirthNativeGet(long nativeContext);

        public static native DateResult dateOfExpiryNativeGet(long nativeContext);

        public static native String documentNumberNativeGet(long nativeContext);

        /**
         * Returns a native image handle that is zero when no image is present; getImage converts
         * it to an Image or null.
         */
        public static native long fullDocumentImageNativeGet(long nativeContext);

        public static native String nameNativeGet(long nativeContext);

        public static native long nativeConstruct();

        public static native long nativeCopy(long nativeContext);

        public static native void nativeDeserialize(long nativeContext, byte[] data);

        public static native void nativeDestruct(long nativeContext);

        public static native byte[] nativeSerialize(long nativeContext);

        public static native String placeOfBirthNativeGet(long nativeContext);

        public static native String sexNativeGet(long nativeContext);

        public static native String surnameNativeGet(long nativeContext);
    }
}
