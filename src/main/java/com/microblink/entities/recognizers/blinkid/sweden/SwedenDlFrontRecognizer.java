/*
 * Implements a document recognizer whose settings and results live in native memory, reached
 * through long handles. The recognizer keeps one handle, and its nested Result keeps a second
 * handle that the constructors obtain from the first. Instances are built only after the static
 * initializer has loaded the native library. Nearly every Java method just forwards the matching
 * handle to a static native function. The enabled and extension listener callbacks control whether
 * a full document image is returned and how it is extended. Both Parcelable creators construct a
 * fresh native object first and then fill it from the parcel.
 */
package com.microblink.entities.recognizers.blinkid.sweden;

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
 * SwedenDl Front recognizer
 */
public final class SwedenDlFrontRecognizer extends Recognizer<SwedenDlFrontRecognizer.Result> implements EnabledListener, ExtensionListener {

    /**
     * 
     * Object that holds the results of SwedenDlFrontRecognizer.
     */
    public static final class Result extends com.microblink.entities.recognizers.Recognizer.Result implements ImageSource {

        /**
         * Returns a fixed label for the recognizer type, not any extracted field values.
         */
        @Override
        public final String toString() {
            return "Sweden Dl Front Recognizer";
        }

        /**
         *
         * @return full document image, or null if none is available
         */
        @Override
        public Image getImage() {
            // The native getter returns a zero handle when no full document image is held, for
            // example when returning it was never enabled through onEnabledChanged; in that case
            // null is returned instead of an Image.
            long nativeImage = fullDocumentImageNativeGet(nativeContext);
            if (nativeImage != 0) {
                // Wraps the nonzero native image handle in a Java Image, passing this result along
                // with the handle.
                return ImageBuilder.buildImageFromNativeContext(nativeImage, true, this);
            } else {
                return null;
            }
        }

        /**
         * Serializes through the result handle, so it covers result state and not the recognizer's
         * own state, which the outer serialize handles.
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
         * Builds the clone on the handle returned by nativeCopy rather than reusing this result's
         * nativeContext.
         */
        @Override
        public Recognizer.Result clone() {
            return new SwedenDlFrontRecognizer.Result(nativeCopy(nativeContext));
        }

        /**
         * Each field getter is static and takes a result handle explicitly; date fields come back
         * as DateResult objects, the rest as strings.
         */
        public static native String nameNativeGet(long nativeContext);
        public static native String surnameNativeGet(long nativeContext);
        public static native DateResult dateOfIssueNativeGet(long nativeContext);
        public static native DateResult dateOfBirthNativeGet(long nativeContext);
        public static native String licenceCategoriesNativeGet(long nativeContext);
        public static native DateResult dateOfExpiryNativeGet(long nativeContext);
        public static native String issuingAgencyNativeGet(long nativeContext);
        public static native String licenceNumberNativeGet(long nativeContext);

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
         * Uses the handle passed in rather than reading nativeContext, and hands it to the
         * result-level nativeDestruct.
         */
        @Override
        public void destruct(long nativeContext) {
            nativeDestruct(nativeContext);
        }

        public Result(long nativeContext) {
            super(nativeContext);
        }

        /**
         * A native result has to exist before readFromParcel runs, because the result's state
         * lives behind its handle; nativeConstruct supplies that handle first.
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
     * Works on the recognizer handle, not the result handle that Result.deserialize uses.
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
     * The copy gets a new Result through the long constructor, which looks up the result handle
     * from the copied recognizer handle.
     */
    @Override
    public SwedenDlFrontRecognizer clone() {
        return new SwedenDlFrontRecognizer(nativeCopy(nativeContext));
    }

    @Override
    public void destruct(long nativeContext) {
        nativeDestruct(nativeContext);
    }

    /**
     * Passing this recognizer is a no-op. Any other type throws IllegalArgumentException, and so
     * does null, because null fails the instanceof check. A matching recognizer has its result
     * handle passed to the native side alongside this recognizer's handle.
     */
    @Override
    public void consumeResultFrom(Entity entity) {
        if (this != entity) {
            if (!(entity instanceof SwedenDlFrontRecognizer)) {
                throw new IllegalArgumentException("Parameter type has to be SwedenDlFrontRecognizer");
            }
            nativeConsumeResult(nativeContext, entity.result.nativeContext);
        }
    }

    /**
     * The enabled flag maps directly to whether the native side returns the full document image,
     * which is what later makes getImage return non-null.
     */
    @Override
    public void onEnabledChanged(boolean enabled) {
        returnFullDocumentImageNativeSet(nativeContext, enabled);
    }

    /**
     * Converts the factors to a float array for the native setter; a null argument throws
     * NullPointerException at toArray.
     */
    @Override
    public void onExtensionChanged(ExtensionFactors extensionFactors) {
        fullDocumentImageExtensionFactorsNativeSet(nativeContext, extensionFactors.toArray());
    }

    static {
        // Runs once when the class initializes, so the native library is loaded before any
        // constructor calls nativeConstruct.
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
     * Creates a new SwedenDl Front recognizer
     */
    public SwedenDlFrontRecognizer() {
        // Allocates a new native recognizer and delegates to the handle-based constructor.
        this(nativeConstruct());
    }

    public SwedenDlFrontRecognizer(long nativeContext) {
        // The Result is bound to the result handle owned by this recognizer's native object, so
        // result getters read what this recognizer produces.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)));
    }
    public static final Parcelable.Creator<SwedenDlFrontRecognizer> CREATOR = new Parcelable.Creator<SwedenDlFrontRecognizer>() {

        @Override
        public SwedenDlFrontRecognizer createFromParcel(Parcel source) {
            // A fresh native recognizer is created before the parcel is read, so the superclass
            // constructor has a live handle to restore state into.
            return new SwedenDlFrontRecognizer(source, nativeConstruct());
        }

        @Override
        public SwedenDlFrontRecognizer[] newArray(int size) {
            return new SwedenDlFrontRecognizer[size];
        }
    };

    private SwedenDlFrontRecognizer(Parcel parcel, long nativeRef) {
        // Same binding of recognizer and result handles as the public constructor, with the parcel
        // also handed to the superclass.
        super(nativeRef, new Result(Entity.nativeGetNativeResultContext(nativeRef)), parcel);
    }

}
