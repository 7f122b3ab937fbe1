package com.microblink.entities.recognizers.blinkid.cyprus;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.image.Image;
import com.microblink.image.ImageBuilder;

import sdk.core.entities.recognizers.common.options.FullDocumentImageOptions;
import sdk.core.entities.recognizers.common.options.extension.FullDocumentImageExtensionOptions;
import sdk.core.entities.recognizers.common.results.FullDocumentImageResult;
import app.recognizer.callback.extension.ExtensionFactors;
import sdk.core.loader.NativeLibraryLoader;

/**
 *
 * Recognizer which enables scanning of front side of old cyprus ID.
 */
public final class CyprusOldIdFrontRecognizer extends Recognizer<CyprusOldIdFrontRecognizer.Result> implements FullDocumentImageOptions, FullDocumentImageExtensionOptions {

    /**
     * Result of Cyprus ID recognizer.
     */
    public static final class Result extends Recognizer.Result implements FullDocumentImageResult {
        /**
         * Factory class that handles deserialization
         */
        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            // Constructs a native result and then fills it from the parcel, in that order.
            @Override
            public final Result createFromParcel(Parcel parcel) {
                // readFromParcel writes into the native handle, so the handle must exist first.
                Result result = new Result(Result.nativeConstruct());
                result.readFromParcel(parcel);
                return result;
            }

            @Override
            public final Result[] newArray(int size) {
                return new Result[size];
            }
        };


        /**
         * Wraps a native result handle that already exists; nothing is allocated here.
         */
        public Result(long ptr) {
            super(ptr);
        }


        /**
         * Deserializes this result from given byte array.
         *
         * Provided byte array should have been obtained using {@link #serialize()} method.
         *
         * @param bytes byte array used to deserialize this result
         */
        @Override
        public final void deserialize(byte[] bytes) {
            // The bytes must come from serialize() on a result of this type.
            nativeDeserialize(this.nativeHandle, bytes);
        }


        /**
         * Returns image of the full document, if it has been requested by
         * {@link CyprusOldIdFrontRecognizer#setReturnFullDocumentImage(boolean)} method.
         *
         * @return image of full document
         */
        @Override
        public final Image getFullDocumentImage() {
            // A native image handle of 0 means there is no image, so the method returns null.
            long nativeImage = fullDocumentImageNativeGet(nativeHandle);
            if (nativeImage != 0) {
                // The image is built from the native context, with this result passed as its
                // owner.
                return ImageBuilder.buildImageFromNativeContext(nativeImage, true, this);
            } else {
                return null;
            }
        }


        @Override
        public final Recognizer.Result clone() {
            // The clone receives a separate native copy, not this handle.
            return new Result(nativeCopy(nativeHandle));
        }


        @Override
        public final String toString() {
            // A constant label that does not reflect any scanned values.
            return "Cyprus Old Id Front Recognizer";
        }


        /**
         * @return byte array that represents serialized data of this result
         */
        @Override
        public final byte[] serialize() {
            // Returns the bytes that deserialize() on this result type reads back.
            return nativeSerialize(this.nativeHandle);
        }

        @Override
        public final void destruct(long nativeResultContext) {
            // Frees the native result; the handle is invalid afterwards.
            nativeDestruct(nativeResultContext);
        }

        public static native long nativeConstruct();

        public static native long nativeCopy(long sourceNativeResultContext);
        public static native void nativeDestruct(long nativeResultContext);

        public static native String nameNativeGet(long nativeResultContext);

        public static native String idNumberNativeGet(long nativeResultContext);

        public static native String documentNumberNativeGet(long nativeResultContext);

        public static native String surnameNativeGet(long nativeResultContext);

        public static native long fullDocumentImageNativeGet(long nativeResultContext);

        public static native byte[] nativeSerialize(long nativeResultContext);
        public static native void nativeDeserialize(long nativeResultContext, byte[] bytes);
    }

    /**
     * Factory class that handles deserialization
     */
    public static final Parcelable.Creator<CyprusOldIdFrontRecognizer> CREATOR;

    static {
        // native library has to be loaded before any native method is used
        NativeLibraryLoader.ensureLoaded();
        // Assigned after the native library loads, because createFromParcel calls nativeConstruct.
        CREATOR = new Parcelable.Creator<CyprusOldIdFrontRecognizer>() {
            @Override
            public final CyprusOldIdFrontRecognizer createFromParcel(Parcel parcel) {
                // The byte argument is ignored apart from choosing the parcel constructor.
                return new CyprusOldIdFrontRecognizer(parcel, nativeConstruct(), (byte) 0);
            }

            @Override
            public final CyprusOldIdFrontRecognizer[] newArray(int size) {
                return new CyprusOldIdFrontRecognizer[size];
            }
        };
    }


    /**
     * Creates a new instance of this recognizer with default settings.
     */
    public CyprusOldIdFrontRecognizer() {
        // Allocates a new native recognizer for every default instance.
        this(nativeConstruct());
    }

    /**
     * Deserializes this recognizer from given byte array.
     *
     * Provided byte array should have been obtained using {@link #serialize()} method.
     *
     * @param bytes byte array used to deserialize this recognizer
     */
    @Override
    public final void deserialize(byte[] bytes) {
        // Accepts only bytes produced by serialize() of this recognizer type.
        nativeDeserialize(this.nativeHandle, bytes);
    }

    /**
     * @return byte array that represents serialized data of this recognizer
     */
    @Override
    public final byte[] serialize() {
        return nativeSerialize(this.nativeHandle);
    }

    public CyprusOldIdFrontRecognizer(long nativeHandle) {
        // The Java result wraps the result context of this native recognizer, so both reflect the
        // same state.
        super(nativeHandle, new Result(Entity.nativeGetNativeResultContext(nativeHandle)));
    }

    public CyprusOldIdFrontRecognizer(Parcel parcel, long nativeHandle, byte unused) {
        // Same as the handle constructor, plus superclass state read from the parcel.
        super(nativeHandle, new Result(Entity.nativeGetNativeResultContext(nativeHandle)), parcel);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Uses copy(), so the clone has its own native handle.
        return copy();
    }


    /**
     * Copy this recognizer and return a new {@link Recognizer} of the same type
     *
     * @return copy of this recognizer
     */
    @Override
    public final CyprusOldIdFrontRecognizer copy() {
        // The new recognizer owns a separate native object and result context.
        return new CyprusOldIdFrontRecognizer(nativeCopy(nativeHandle));
    }

    @Override
    public final void destruct(long nativeHandle) {
        nativeDestruct(nativeHandle);
    }

    @Override
    public final void consumeResult(Entity other) {
        // A self-call is a no-op, and a recognizer of another type raises
        // IllegalArgumentException.
        if (other == this) {
            return;
        }
        if (other instanceof CyprusOldIdFrontRecognizer) {
            // Uses the result handle of the other recognizer, not the recognizer handle itself.
            nativeConsumeResult(nativeHandle, other.result.nativeHandle);
        } else {
            throw new IllegalArgumentException("Parameter type has to be CyprusOldIdFrontRecognizer");
        }
    }

    /**
     * Sets whether to extract image of the document from the scanned image
     * @param value True to extract document image, False otherwise
     */
    @Override
    public final void setReturnFullDocumentImage(boolean value) {
        returnFullDocumentImageNativeSet(nativeHandle, value);
    }

    @Override
    public final void setFullDocumentImageExtensionFactors(ExtensionFactors factors) {
        // factors must be non-null, because toArray() is called on it before the native call.
        fullDocumentImageExtensionFactorsNativeSet(nativeHandle, factors.toArray());
    }

    // native methods
    public static native long nativeConstruct();

    public static native long nativeCopy(long sourceNativeHandle);

    public static native void nativeConsumeResult(long nativeHandle, long nativeHandleToConsume);

    public static native void nativeDestruct(long nativeHandle);

    public static native byte[] nativeSerialize(long nativeHandle);

    public static native void nativeDeserialize(long nativeHandle, byte[] bytes);

    public static native void returnFullDocumentImageNativeSet(long nativeHandle, boolean returnFullDocumentImage);

    public static native void fullDocumentImageDpiNativeSet(long nativeHandle, int fullDocumentImageDpi);

    public static native void fullDocumentImageExtensionFactorsNativeSet(long nativeHandle, float[] factorsArray);

    public static native void detectGlareNativeSet(long nativeHandle, boolean value);
}
