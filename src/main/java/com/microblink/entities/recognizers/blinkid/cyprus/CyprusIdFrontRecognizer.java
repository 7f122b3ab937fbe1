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
 * Recognizer which enables scanning of front side of cyprus ID.
 */
public final class CyprusIdFrontRecognizer extends Recognizer<CyprusIdFrontRecognizer.Result> implements FullDocumentImageOptions, FullDocumentImageExtensionOptions {

    /**
     * Result of Cyprus ID recognizer.
     */
    public static final class Result extends Recognizer.Result implements FullDocumentImageResult {
        /**
         * Factory class that handles deserialization
         */
        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            // Builds a fresh native result, then fills it from the parcel.
            @Override
            public final Result createFromParcel(Parcel parcel) {
                // The native result has to exist before readFromParcel writes into its handle.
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
         * Takes ownership of an existing native result handle.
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
            // The bytes must have come from serialize() on a result of this same type.
            nativeDeserialize(this.nativeHandle, bytes);
        }

        /**
         * Returns image of the full document, if it has been requested by
         * {@link CyprusIdFrontRecognizer#setReturnFullDocumentImage(boolean)} method.
         *
         * @return image of full document
         */
        @Override
        public final Image getFullDocumentImage() {
            // The native side returns 0 when it holds no image, and this method then returns null.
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
            // Makes a new native copy, so the clone does not share this handle.
            return new Result(nativeCopy(nativeHandle));
        }


        @Override
        public final String toString() {
            return "Cyprus Id Front Recognizer";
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
            // Frees the native result; the handle is invalid after this call.
            nativeDestruct(nativeResultContext);
        }

        public static native long nativeConstruct();

        public static native long nativeCopy(long sourceNativeResultContext);
        public static native void nativeDestruct(long nativeResultContext);

        public static native String idNumberNativeGet(long nativeResultContext);

        public static native long fullDocumentImageNativeGet(long nativeResultContext);

        public static native byte[] nativeSerialize(long nativeResultContext);
        public static native void nativeDeserialize(long nativeResultContext, byte[] bytes);
    }

    /**
     * Factory class that handles deserialization
     */
    public static final Parcelable.Creator<CyprusIdFrontRecognizer> CREATOR;

    static {
        // native library has to be loaded before any native method is used
        NativeLibraryLoader.ensureLoaded();
        // Assigned only after NativeLibraryLoader.ensureLoaded(), because createFromParcel calls
        // nativeConstruct.
        CREATOR = new Parcelable.Creator<CyprusIdFrontRecognizer>() {
            @Override
            public final CyprusIdFrontRecognizer createFromParcel(Parcel parcel) {
                // The byte value is ignored; it only separates this constructor from the one that
                // takes a handle alone.
                return new CyprusIdFrontRecognizer(parcel, nativeConstruct(), (byte) 0);
            }

            @Override
            public final CyprusIdFrontRecognizer[] newArray(int size) {
                return new CyprusIdFrontRecognizer[size];
            }
        };
    }


    /**
     * Creates a new instance of this recognizer with default settings.
     */
    public CyprusIdFrontRecognizer() {
        // Every default instance constructs a new native recognizer.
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
        // The input must come from serialize() of this recognizer type.
        nativeDeserialize(this.nativeHandle, bytes);
    }

    /**
     * @return byte array that represents serialized data of this recognizer
     */
    @Override
    public final byte[] serialize() {
        return nativeSerialize(this.nativeHandle);
    }

    public CyprusIdFrontRecognizer(long nativeHandle) {
        // The Java result wraps the result context held by this native recognizer.
        super(nativeHandle, new Result(Entity.nativeGetNativeResultContext(nativeHandle)));
    }

    public CyprusIdFrontRecognizer(Parcel parcel, long nativeHandle, byte unused) {
        // The superclass also restores its own state from the parcel.
        super(nativeHandle, new Result(Entity.nativeGetNativeResultContext(nativeHandle)), parcel);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Same as copy(), so the clone has its own native recognizer.
        return copy();
    }


    /**
     * Copy this recognizer and return a new {@link Recognizer} of the same type
     *
     * @return copy of this recognizer
     */
    @Override
    public final CyprusIdFrontRecognizer copy() {
        // The new instance gets its own handle and its own result context.
        return new CyprusIdFrontRecognizer(nativeCopy(nativeHandle));
    }

    @Override
    public final void destruct(long nativeHandle) {
        nativeDestruct(nativeHandle);
    }

    /**
     * Passing this recognizer itself is a no-op. A recognizer of another type throws
     * IllegalArgumentException.
     */
    @Override
    public final void consumeResult(Entity other) {
        if (other == this) {
            return;
        }
        if (other instanceof CyprusIdFrontRecognizer) {
            // Hands over the result handle of the other recognizer, not its recognizer handle.
            nativeConsumeResult(nativeHandle, other.result.nativeHandle);
        } else {
            throw new IllegalArgumentException("Parameter type has to be CyprusIdFrontRecognizer");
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
        // factors must not be null, since toArray() is called on it directly.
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
