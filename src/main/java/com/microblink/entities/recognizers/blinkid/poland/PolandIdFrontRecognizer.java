/*
 * Connects a native recognizer to the Java Recognizer framework and Android parcels. It holds two
 * linked handles: the recognizer's own, and the handle of its result context, which the nested
 * Result wraps. Construction, copying, parceling and serialization each start from a native handle
 * and then attach a Result derived from it. Result values are read through static native getters:
 * dates as DateResult, names and sex as strings, and the document image as a native handle. The
 * static initializer loads the native library before CREATOR is set.
 */
package com.microblink.entities.recognizers.blinkid.poland;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.image.Image;
import com.microblink.image.ImageBuilder;
import com.microblink.results.date.DateResult;

import sdk.core.entities.recognizers.common.options.FullDocumentImageOptions;
import sdk.core.entities.recognizers.common.options.extension.FullDocumentImageExtensionOptions;
import sdk.core.entities.recognizers.common.results.FullDocumentImageResult;
import app.recognizer.callback.extension.ExtensionFactors;
import sdk.core.loader.NativeLibraryLoader;

public final class PolandIdFrontRecognizer extends Recognizer<PolandIdFrontRecognizer.Result> implements FullDocumentImageOptions, FullDocumentImageExtensionOptions {
    /**
     * Set in the static block, so it exists only once the native library is available.
     */
    public static final Parcelable.Creator<PolandIdFrontRecognizer> CREATOR;

    /**
     * Holds no copied values. Each field read asks the native result through its handle.
     */
    public static final class Result extends Recognizer.Result implements FullDocumentImageResult {
        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel parcel) {
                // The parcel path starts from a brand-new native result, unrelated to any
                // recognizer, and then restores it with readFromParcel.
                Result result = new Result(nativeConstruct());
                result.readFromParcel(parcel);
                return result;
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };

        /**
         * Every getter here takes a native result handle. fullDocumentImageNativeGet returns an
         * image handle, with 0 meaning none.
         */
        public static native DateResult dateOfBirthNativeGet(long nativeContext);

        public static native String familyNameNativeGet(long nativeContext);

        public static native long fullDocumentImageNativeGet(long nativeContext);

        public static native String givenNamesNativeGet(long nativeContext);

        public static native long nativeConstruct();

        public static native long nativeCopy(long nativeContext);

        public static native void nativeDeserialize(long nativeContext, byte[] data);

        public static native void nativeDestruct(long nativeContext);

        public static native byte[] nativeSerialize(long nativeContext);

        public static native String parentsGivenNamesNativeGet(long nativeContext);

        public static native String sexNativeGet(long nativeContext);

        public static native String surnameNativeGet(long nativeContext);

        /* (non-Javadoc)
         * @see com.microblink.entities.recognizers.Recognizer.Result#destruct(long)
         */
        @Override
        public final void destruct(long nativeContext) {
            // Frees the native result for the handle the base class supplies, so calling it twice
            // on one handle is not allowed.
            nativeDestruct(nativeContext);
        }

        /* (non-Javadoc)
         * @see com.microblink.entities.recognizers.Recognizer.Result#deserialize(byte[])
         */
        @Override
        public final void deserialize(byte[] data) {
            nativeDeserialize(this.nativeHandle, data);
        }

        /* (non-Javadoc)
         * @see FullDocumentImageResult#fullDocumentImage()
         */
        @Override
        public final Image getFullDocumentImage() {
            // Obtains the image handle first, so an absent image never creates a Java object.
            long fullDocumentImageNativeGet = fullDocumentImageNativeGet(this.nativeHandle);
            // For example, a handle of 0 returns null, while any non-zero handle is wrapped by
            // ImageBuilder along with this result.
            return fullDocumentImageNativeGet != 0 ? ImageBuilder.buildImageFromNativeContext(fullDocumentImageNativeGet, true, this) : null;
        }

        public Result(long nativeContext) {
            super(nativeContext);
        }

        @Override
        public final Recognizer.Result clone() {
            // Wraps the native copy's handle in a new Result, so the two Results hold different
            // handles.
            return new Result(nativeCopy(this.nativeHandle));
        }

        @Override
        public final byte[] serialize() {
            return nativeSerialize(this.nativeHandle);
        }

        @Override
        public final String toString() {
            // Fixed text that says nothing about the recognized values.
            return "Poland Id Front Recognizer";
        }
    }

    /**
     * Setters addressed by the recognizer handle, not by a result handle.
     */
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

    /* (non-Javadoc)
     * @see com.microblink.entities.recognizers.Recognizer#destruct(long)
     */
    @Override
    public final void destruct(long nativeContext) {
        nativeDestruct(nativeContext);
    }

    /* (non-Javadoc)
     * @see com.microblink.entities.recognizers.Recognizer#consumeResult(com.microblink.entities.Entity)
     */
    @Override
    public final void consumeResult(Entity entity) {
        // The self case does nothing. Other recognizer types, and null, fall through to the
        // IllegalArgumentException.
        if (this != entity) {
            if (entity instanceof PolandIdFrontRecognizer) {
                // Uses the source recognizer's result handle, so the data is merged from its
                // result and not from its recognizer object.
                nativeConsumeResult(this.nativeHandle, entity.result.nativeHandle);
                return;
            }
            throw new IllegalArgumentException("Parameter type has to be PolandIdFrontRecognizer");
        }
    }

    static {
        // Runs before CREATOR is assigned, so parcel-created instances can call nativeConstruct
        // straight away.
        NativeLibraryLoader.ensureLoaded();
        CREATOR = new Parcelable.Creator<PolandIdFrontRecognizer>() {
            @Override
            public PolandIdFrontRecognizer createFromParcel(Parcel parcel) {
                // Creates the native recognizer first, then restores it from the parcel in the
                // superclass. Passing the byte value 0 only selects the parcel constructor.
                return new PolandIdFrontRecognizer(parcel, nativeConstruct(), (byte) 0);
            }

            @Override
            public PolandIdFrontRecognizer[] newArray(int size) {
                return new PolandIdFrontRecognizer[size];
            }
        };
    }

    /* (non-Javadoc)
     * @see FullDocumentImageOptions#setReturnFullDocumentImage(boolean)
     */
    @Override
    public final void setReturnFullDocumentImage(boolean returnImage) {
        returnFullDocumentImageNativeSet(this.nativeHandle, returnImage);
    }

    /* (non-Javadoc)
     * @see FullDocumentImageExtensionOptions#setFullDocumentImageExtensionFactors(ExtensionFactors)
     */
    @Override
    public final void setFullDocumentImageExtensionFactors(ExtensionFactors factors) {
        // The native side receives the factors as a float array built by ExtensionFactors.
        fullDocumentImageExtensionFactorsNativeSet(this.nativeHandle, factors.toArray());
    }

    public PolandIdFrontRecognizer(long nativeContext) {
        // Links the recognizer to a Result built on nativeGetNativeResultContext of the same
        // handle, so the result reflects this recognizer.
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)));
    }

    public PolandIdFrontRecognizer(Parcel parcel, long nativeContext, byte ignored) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)), parcel);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Delegates to copy(), so no CloneNotSupportedException arises here.
        return copy();
    }

    public PolandIdFrontRecognizer() {
        // The no-argument form creates a new native recognizer and follows the same
        // handle-plus-Result path as the other constructors.
        this(nativeConstruct());
    }

    @Override
    public final PolandIdFrontRecognizer copy() {
        // Yields an independent native recognizer whose Result is derived from the copy, not from
        // this one.
        return new PolandIdFrontRecognizer(nativeCopy(this.nativeHandle));
    }

    @Override
    public final byte[] serialize() {
        return nativeSerialize(this.nativeHandle);
    }

    @Override
    public final void deserialize(byte[] data) {
        // Replaces this native recognizer's state with bytes such as those serialize returns.
        nativeDeserialize(this.nativeHandle, data);
    }
}
