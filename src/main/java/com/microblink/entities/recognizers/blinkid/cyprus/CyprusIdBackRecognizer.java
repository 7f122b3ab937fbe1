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
 * Recognizer which enables scanning of back side of cyprus ID.
 */
public final class CyprusIdBackRecognizer extends Recognizer<CyprusIdBackRecognizer.Result> implements FullDocumentImageOptions, FullDocumentImageExtensionOptions {

    /**
     * Result of Cyprus ID recognizer.
     */
    public static final class Result extends Recognizer.Result implements FullDocumentImageResult {

        /**
         * Factory class that handles deserialization
         */
        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            // Builds a fresh native result first, so the parcel data has a native object to be
            // read into.
            @Override
            public final Result createFromParcel(Parcel parcel) {
                // The native result must exist before readFromParcel runs, because reading writes
                // into that handle.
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
         * Wraps an existing native result handle; the handle is not created or copied here.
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
            // The bytes must come from serialize() of this same result type, since they are handed
            // to native code as they are.
            nativeDeserialize(this.nativeHandle, bytes);
        }


        /**
         * Returns image of the full document, if it has been requested by
         * {@link CyprusIdBackRecognizer#setReturnFullDocumentImage(boolean)} method.
         *
         * @return image of full document
         */
        @Override
        public final Image getFullDocumentImage() {
            // A native image handle of 0 means no image is present, for example when returning the
            // image was never enabled.
            long nativeImage = fullDocumentImageNativeGet(nativeHandle);
            if (nativeImage != 0) {
                // The image is built from the native context, with this result passed along as its
                // owner.
                return ImageBuilder.buildImageFromNativeContext(nativeImage, true, this);
            } else {
                return null;
            }
        }


        @Override
        public final Recognizer.Result clone() {
            // Makes a separate native copy, so the clone and this result hold different handles.
            return new Result(nativeCopy(nativeHandle));
        }


        @Override
        public final String toString() {
            return "Cyprus Id Back Recognizer";
        }


        /**
         * @return byte array that represents serialized data of this result
         */
        @Override
        public final byte[] serialize() {
            // Returns the bytes that deserialize() expects to read back.
            return nativeSerialize(this.nativeHandle);
        }

        @Override
        public final void destruct(long nativeResultContext) {
            // Frees the native result behind the given handle; the handle must not be used after
            // this call.
            nativeDestruct(nativeResultContext);
        }


        public static native long nativeConstruct();

        public static native long nativeCopy(long sourceNativeResultContext);
        public static native void nativeDestruct(long nativeResultContext);

        public static native long fullDocumentImageNativeGet(long nativeResultContext);

        public static native long mrzResultNativeGet(long nativeResultContext);

        public static native byte[] nativeSerialize(long nativeResultContext);
        public static native void nativeDeserialize(long nativeResultContext, byte[] bytes);
    }



    /**
     * Factory class that handles deserialization
     */
    public static final Parcelable.Creator<CyprusIdBackRecognizer> CREATOR;

    static {
        // native library has to be loaded before any native method is used
        NativeLibraryLoader.ensureLoaded();
        // Created only after the native library has loaded, because createFromParcel calls
        // nativeConstruct.
        CREATOR = new Parcelable.Creator<CyprusIdBackRecognizer>() {
            @Override
            public final CyprusIdBackRecognizer createFromParcel(Parcel parcel) {
                // The byte argument is never read; it only selects the parcel constructor instead
                // of the handle-only one.
                return new CyprusIdBackRecognizer(parcel, nativeConstruct(), (byte) 0);
            }

            @Override
            public final CyprusIdBackRecognizer[] newArray(int size) {
                return new CyprusIdBackRecognizer[size];
            }
        };
    }


    /**
     * Creates a new instance of this recognizer with default settings.
     */
    public CyprusIdBackRecognizer() {
        // Each default instance gets its own newly constructed native recognizer.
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
        // The bytes must come from serialize() of this recognizer type.
        nativeDeserialize(this.nativeHandle, bytes);
    }

    /**
     * @return byte array that represents serialized data of this recognizer
     */
    @Override
    public final byte[] serialize() {
        return nativeSerialize(this.nativeHandle);
    }

    public CyprusIdBackRecognizer(long nativeHandle) {
        // The result wraps the result context owned by this native recognizer, so both share one
        // native state.
        super(nativeHandle, new Result(Entity.nativeGetNativeResultContext(nativeHandle)));
    }

    public CyprusIdBackRecognizer(Parcel parcel, long nativeHandle, byte unused) {
        // Same as the handle constructor, but the superclass also restores its state from the
        // parcel.
        super(nativeHandle, new Result(Entity.nativeGetNativeResultContext(nativeHandle)), parcel);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Delegates to copy(), so cloning also creates a new native recognizer instead of sharing
        // the handle.
        return copy();
    }


    /**
     * Copy this recognizer and return a new {@link Recognizer} of the same type
     *
     * @return copy of this recognizer
     */
    @Override
    public final CyprusIdBackRecognizer copy() {
        // The copy gets its own native handle and its own result context.
        return new CyprusIdBackRecognizer(nativeCopy(nativeHandle));
    }

    @Override
    public final void destruct(long nativeHandle) {
        nativeDestruct(nativeHandle);
    }

    /**
     * Consuming its own result would be a no-op, so it returns at once. Any other type is
     * rejected.
     */
    @Override
    public final void consumeResult(Entity other) {
        if (other == this) {
            return;
        }
        if (other instanceof CyprusIdBackRecognizer) {
            // Passes the result handle of the other recognizer, not the handle of the recognizer
            // itself.
            nativeConsumeResult(nativeHandle, other.result.nativeHandle);
        } else {
            throw new IllegalArgumentException("Parameter type has to be CyprusIdBackRecognizer");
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
        // A null factors argument throws NullPointerException before any native call is made.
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
