package com.microblink.entities.recognizers.blinkid.cyprus;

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

/**
 *
 * Recognizer which enables scanning of back side of old cyprus ID.
 */
public final class CyprusOldIdBackRecognizer extends Recognizer<CyprusOldIdBackRecognizer.Result> implements FullDocumentImageOptions, FullDocumentImageExtensionOptions {

    /**
     * Result of Cyprus ID recognizer.
     */
    public static final class Result extends Recognizer.Result implements FullDocumentImageResult {

        /**
         * Factory class that handles deserialization
         */
        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            // Creates an empty native result first, then reads the parcel into it.
            @Override
            public final Result createFromParcel(Parcel parcel) {
                // readFromParcel needs a live native handle to write into, so construction must
                // come first.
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
         * Wraps an existing native result handle without copying it.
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
            // Only bytes from serialize() of this result type are valid input here.
            nativeDeserialize(this.nativeHandle, bytes);
        }


        /**
         * Returns image of the full document, if it has been requested by
         * {@link CyprusOldIdBackRecognizer#setReturnFullDocumentImage(boolean)} method.
         *
         * @return image of full document
         */
        @Override
        public final Image getFullDocumentImage() {
            // A handle of 0 signals that no image is held, and null is returned in that case.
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
            // Produces an independent native copy with its own handle.
            return new Result(nativeCopy(nativeHandle));
        }


        @Override
        public final String toString() {
            // A fixed label; it does not include any scanned fields.
            return "Cyprus Old Id Back Recognizer";
        }


        /**
         * @return byte array that represents serialized data of this result
         */
        @Override
        public final byte[] serialize() {
            // Returns the bytes that deserialize() on this result type expects.
            return nativeSerialize(this.nativeHandle);
        }

        @Override
        public final void destruct(long nativeResultContext) {
            // Releases the native result; the handle must not be reused after this call.
            nativeDestruct(nativeResultContext);
        }

        public static native long nativeConstruct();

        public static native long nativeCopy(long sourceNativeResultContext);
        public static native void nativeDestruct(long nativeResultContext);

        public static native String sexNativeGet(long nativeResultContext);

        public static native DateResult dateOfBirthNativeGet(long nativeResultContext);

        public static native DateResult expiresOnNativeGet(long nativeResultContext);

        public static native long fullDocumentImageNativeGet(long nativeResultContext);

        public static native byte[] nativeSerialize(long nativeResultContext);
        public static native void nativeDeserialize(long nativeResultContext, byte[] bytes);
    }



    /**
     * Factory class that handles deserialization
     */
    public static final Parcelable.Creator<CyprusOldIdBackRecognizer> CREATOR;

    static {
        // native library has to be loaded before any native method is used
        NativeLibraryLoader.ensureLoaded();
        // Must be assigned after the native library loads, because createFromParcel calls
        // nativeConstruct.
        CREATOR = new Parcelable.Creator<CyprusOldIdBackRecognizer>() {
            @Override
            public final CyprusOldIdBackRecognizer createFromParcel(Parcel parcel) {
                // The trailing byte is not read; it only picks the parcel constructor overload.
                return new CyprusOldIdBackRecognizer(parcel, nativeConstruct(), (byte) 0);
            }

            @Override
            public final CyprusOldIdBackRecognizer[] newArray(int size) {
                return new CyprusOldIdBackRecognizer[size];
            }
        };
    }


    /**
     * Creates a new instance of this recognizer with default settings.
     */
    public CyprusOldIdBackRecognizer() {
        // Each instance made this way owns a new native recognizer.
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
        // Input must be the output of serialize() from this recognizer type.
        nativeDeserialize(this.nativeHandle, bytes);
    }

    /**
     * @return byte array that represents serialized data of this recognizer
     */
    @Override
    public final byte[] serialize() {
        return nativeSerialize(this.nativeHandle);
    }

    public CyprusOldIdBackRecognizer(long nativeHandle) {
        // The result shares the result context of this native recognizer instead of owning a
        // separate one.
        super(nativeHandle, new Result(Entity.nativeGetNativeResultContext(nativeHandle)));
    }

    public CyprusOldIdBackRecognizer(Parcel parcel, long nativeHandle, byte unused) {
        // The superclass additionally restores its own state from the parcel.
        super(nativeHandle, new Result(Entity.nativeGetNativeResultContext(nativeHandle)), parcel);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Routes through copy(), so the clone never shares this native handle.
        return copy();
    }


    /**
     * Copy this recognizer and return a new {@link Recognizer} of the same type
     *
     * @return copy of this recognizer
     */
    @Override
    public final CyprusOldIdBackRecognizer copy() {
        // The copy has its own native recognizer and its own result context.
        return new CyprusOldIdBackRecognizer(nativeCopy(nativeHandle));
    }

    @Override
    public final void destruct(long nativeHandle) {
        nativeDestruct(nativeHandle);
    }

    @Override
    public final void consumeResult(Entity other) {
        // Consuming itself returns at once. Only the same recognizer type is accepted, and any
        // other type throws.
        if (other == this) {
            return;
        }
        if (other instanceof CyprusOldIdBackRecognizer) {
            // Passes the result handle of the other recognizer to native code.
            nativeConsumeResult(nativeHandle, other.result.nativeHandle);
        } else {
            throw new IllegalArgumentException("Parameter type has to be CyprusOldIdBackRecognizer");
        }
    }

    /**
     * Sets whether to return the image of the full document.
     *
     * @param value True to return full document image, False otherwise
     */
    @Override
    public final void setReturnFullDocumentImage(boolean value) {
        returnFullDocumentImageNativeSet(nativeHandle, value);
    }

    @Override
    public final void setFullDocumentImageExtensionFactors(ExtensionFactors factors) {
        // A null factors argument fails with NullPointerException when toArray() is called.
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
