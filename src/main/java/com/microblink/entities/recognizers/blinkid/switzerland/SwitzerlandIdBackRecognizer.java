/*
 * Exposes a native recognizer for the back side of an identity document, together with a Result
 * type that reads extracted fields through a separate native result handle. Constructors take the
 * result handle from the recognizer's own handle, which ties each Result to its recognizer. The
 * static initializer loads the native library once, before any instance exists. The two listener
 * callbacks set whether the full document image is returned and which extension factors apply to
 * it. Cloning, serialization and parcel restoration all delegate to native functions that work on
 * these handles.
 */
package com.microblink.entities.recognizers.blinkid.switzerland;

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

/**
 * SwitzerlandId Back recognizer
 */
public final class SwitzerlandIdBackRecognizer extends Recognizer<SwitzerlandIdBackRecognizer.Result> implements EnabledListener, ExtensionListener {

    /**
     * 
     * Object that holds the results of SwitzerlandIdBackRecognizer.
     */
    public static final class Result extends com.microblink.entities.recognizers.Recognizer.Result implements ImageSource {

        /**
         * Always returns the same label for the recognizer type, independent of any result
         * content.
         */
        @Override
        public final String toString() {
            return "Switzerland Id Back Recognizer";
        }

        /**
         *
         * @return full document image from the back side of the document, or null if none is available
         */
        @Override
        public Image getImage() {
            // When no full document image is held, the native getter returns zero and null is
            // returned; the image is only available once its return was enabled.
            long nativeImage = fullDocumentImageNativeGet(nativeContext);
            if (nativeImage != 0) {
                // The Java Image is built from the nonzero native handle, with this result also
                // passed to the builder.
                return ImageBuilder.buildImageFromNativeContext(nativeImage, true, this);
            } else {
                return null;
            }
        }

        /**
         * Serializes the result through its own handle; the recognizer-level serialize covers the
         * recognizer handle.
         */
        @Override
        public byte[] serialize() {
            return nativeSerialize(nativeContext);
        }

        @Override
        public void deserialize(byte[] bytes) {
            nativeDeserialize(nativeContext, bytes);
        }

        /**
         * Wraps the handle that nativeCopy returns, so the clone does not reuse this result's
         * nativeContext.
         */
        @Override
        public Recognizer.Result clone() {
            return new SwitzerlandIdBackRecognizer.Result(nativeCopy(nativeContext));
        }

        /**
         * Field getters are static and need a result handle; dates come back as DateResult
         * objects, and text fields come back as strings.
         */
        public static native DateResult dateOfExpiryNativeGet(long nativeContext);
        public static native String authorityNativeGet(long nativeContext);
        public static native String sexNativeGet(long nativeContext);
        public static native String placeOfOriginNativeGet(long nativeContext);
        public static native String heightNativeGet(long nativeContext);
        public static native DateResult dateOfIssueNativeGet(long nativeContext);
        /**
         * Returns a long handle rather than a Java object, so a caller has to wrap it before
         * reading the machine readable zone fields.
         */
        public static native long mrzResultNativeGet(long nativeContext);

        /**
         * This method returns image of the full document if that has been enabled.
         * @param nativeContext native context
         * @return Full document image
         */
        public static native long fullDocumentImageNativeGet(long nativeContext);
        public static native byte[] nativeSerialize(long nativeContext);
        public static native void nativeDeserialize(long nativeContext, byte[] serializedData);
        public static native long nativeCopy(long nativeContext);
        public static native void nativeDestruct(long nativeContext);
        public static native long nativeConstruct();

        /**
         * Forwards the given handle, not the nativeContext field, to the result-level
         * nativeDestruct.
         */
        @Override
        public void destruct(long nativeContext) {
            nativeDestruct(nativeContext);
        }

        public Result(long nativeContext) {
            super(nativeContext);
        }

        /**
         * The native result is constructed before readFromParcel runs, because the parcel data is
         * restored into the object behind that handle.
         */
        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {

            @Override
            public Result createFromParcel(Parcel source) {
                Result result = new Result(nativeConstruct());
                result.readFromParcel(source);
                return result;
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };
    }

    /**
     * Deserializes into the recognizer handle, separate from the result handle that the nested
     * class uses.
     */
    @Override
    public void deserialize(byte[] serializedData) {
        nativeDeserialize(nativeContext, serializedData);
    }

    @Override
    public byte[] serialize() {
        return nativeSerialize(nativeContext);
    }

    /**
     * The copied recognizer handle is wrapped through the long constructor, so the copy also gets
     * a Result bound to its own result handle.
     */
    @Override
    public SwitzerlandIdBackRecognizer clone() {
        return new SwitzerlandIdBackRecognizer(nativeCopy(nativeContext));
    }

    @Override
    public void destruct(long nativeContext) {
        nativeDestruct(nativeContext);
    }

    /**
     * Calling this with itself returns without doing anything. Null and entities of another class
     * throw IllegalArgumentException, because instanceof is false for both. A matching
     * recognizer's result handle is then passed to the native side together with this recognizer's
     * handle.
     */
    @Override
    public void consumeResultFrom(Entity entity) {
        if (this != entity) {
            if (!(entity instanceof SwitzerlandIdBackRecognizer)) {
                throw new IllegalArgumentException("Parameter type has to be SwitzerlandIdBackRecognizer");
            }
            nativeConsumeResult(nativeContext, entity.result.nativeContext);
        }
    }

    /**
     * The flag controls whether the native side returns the full document image, and so whether
     * getImage can return a non-null value.
     */
    @Override
    public void onEnabledChanged(boolean enabled) {
        returnFullDocumentImageNativeSet(nativeContext, enabled);
    }

    /**
     * Passes the factors as a float array; a null argument fails with NullPointerException at
     * toArray.
     */
    @Override
    public void onExtensionChanged(ExtensionFactors extensionFactors) {
        fullDocumentImageExtensionFactorsNativeSet(nativeContext, extensionFactors.toArray());
    }

    static {
        // Executed once at class initialization, so the native library is loaded before a
        // constructor can call nativeConstruct.
        NativeLibraryLoader.ensureLoaded();
    }
    public static native long nativeConstruct();
    public static native void nativeDestruct(long nativeContext);
    public static native long nativeCopy(long nativeContext);
    public static native byte[] nativeSerialize(long nativeContext);
    public static native void nativeDeserialize(long nativeContext, byte[] serializedData);
    public static native void nativeConsumeResult(long nativeContext, long otherResultContext);
    public static native void returnFullDocumentImageNativeSet(long nativeContext, boolean value);
    public static native void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] value);

    public static native void detectGlareNativeSet(long nativeContext, boolean value);

    public static native void fullDocumentImageDpiNativeSet(long nativeContext, int value);

    /**
     * Creates a new SwitzerlandId Back recognizer
     */
    public SwitzerlandIdBackRecognizer() {
        // Creates a new native recognizer and passes its handle to the long constructor.
        this(nativeConstruct());
    }

    public SwitzerlandIdBackRecognizer(long nativeContext) {
        // Looks up the result handle owned by the given recognizer handle and wraps it in a
        // Result.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)));
    }
    public static final Parcelable.Creator<SwitzerlandIdBackRecognizer> CREATOR = new Parcelable.Creator<SwitzerlandIdBackRecognizer>() {

        @Override
        public SwitzerlandIdBackRecognizer createFromParcel(Parcel source) {
            // Creates an empty native recognizer first, so restoring from the parcel has a live
            // handle to write into.
            return new SwitzerlandIdBackRecognizer(source, nativeConstruct());
        }

        @Override
        public SwitzerlandIdBackRecognizer[] newArray(int size) {
            return new SwitzerlandIdBackRecognizer[size];
        }
    };

    private SwitzerlandIdBackRecognizer(Parcel parcel, long nativeRef) {
        // Same pairing of recognizer and result handles as the public constructor, with the parcel
        // forwarded to the superclass for restoring state.
        super(nativeRef, new Result(Entity.nativeGetNativeResultContext(nativeRef)), parcel);
    }

}
