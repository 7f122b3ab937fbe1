/*
 * Wraps a native document recognizer and its native result, each addressed by a long handle, and
 * forwards Java calls to static native functions. The public long constructor fetches the result
 * handle from the recognizer handle, so the nested Result reads the output of its own recognizer.
 * A static initializer loads the native library when the class is initialized, before any instance
 * is built. The enabled and extension listener callbacks turn full document image output on or off
 * and set how that image is extended. Parcel restoration always creates an empty native object
 * first and then reads into it.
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
 * SwitzerlandDl Front recognizer
 */
public final class SwitzerlandDlFrontRecognizer extends Recognizer<SwitzerlandDlFrontRecognizer.Result> implements EnabledListener, ExtensionListener {

    /**
     * 
     * Object that holds the results of SwitzerlandDlFrontRecognizer.
     */
    public static final class Result extends com.microblink.entities.recognizers.Recognizer.Result implements ImageSource {

        /**
         * A constant label naming the recognizer type; it contains none of the scanned data.
         */
        @Override
        public final String toString() {
            return "Switzerland Dl Front Recognizer";
        }

        /**
         *
         * @return full document image, or null if none is available
         */
        @Override
        public Image getImage() {
            // A zero handle from the native getter signals that no full document image is
            // available, which is expected while returning it is disabled; the method then returns
            // null.
            long nativeImage = fullDocumentImageNativeGet(nativeContext);
            if (nativeImage != 0) {
                // Only a nonzero handle reaches the image builder, which receives this result
                // together with the handle.
                return ImageBuilder.buildImageFromNativeContext(nativeImage, true, this);
            } else {
                return null;
            }
        }

        /**
         * Result-level serialization goes through the result handle; the recognizer's own settings
         * are serialized by the outer class's serialize.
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
         * The returned Result wraps the handle from nativeCopy instead of sharing this instance's
         * nativeContext.
         */
        @Override
        public Recognizer.Result clone() {
            return new SwitzerlandDlFrontRecognizer.Result(nativeCopy(nativeContext));
        }

        /**
         * Static getters, one per extracted field, each given a result handle; issue, expiry and
         * birth dates return DateResult objects, and the other fields return strings.
         */
        public static native String firstNameNativeGet(long nativeContext);
        public static native String lastNameNativeGet(long nativeContext);
        public static native DateResult dateOfIssueNativeGet(long nativeContext);
        public static native String issuingAuthorityNativeGet(long nativeContext);
        public static native String vehicleCategoriesNativeGet(long nativeContext);
        public static native DateResult dateOfExpiryNativeGet(long nativeContext);
        public static native DateResult dateOfBirthNativeGet(long nativeContext);
        public static native String placeOfBirthNativeGet(long nativeContext);
        public static native String licenseNumberNativeGet(long nativeContext);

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
         * Takes the handle as a parameter rather than using the field, and forwards it to the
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
         * readFromParcel runs against a result that already has a native handle from
         * nativeConstruct; reversing the order would leave nothing behind the handle to fill.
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
     * Acts on the recognizer handle; Result.deserialize acts on the result handle instead.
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
     * The copied recognizer handle goes through the long constructor, which pairs it with a Result
     * for that copy's own result handle.
     */
    @Override
    public SwitzerlandDlFrontRecognizer clone() {
        return new SwitzerlandDlFrontRecognizer(nativeCopy(nativeContext));
    }

    @Override
    public void destruct(long nativeContext) {
        nativeDestruct(nativeContext);
    }

    /**
     * Calling this with itself does nothing. A null argument or one of another type throws
     * IllegalArgumentException, since the instanceof check fails for both. Otherwise the other
     * recognizer's result handle is handed to the native side together with this recognizer's
     * handle.
     */
    @Override
    public void consumeResultFrom(Entity entity) {
        if (this != entity) {
            if (!(entity instanceof SwitzerlandDlFrontRecognizer)) {
                throw new IllegalArgumentException("Parameter type has to be SwitzerlandDlFrontRecognizer");
            }
            nativeConsumeResult(nativeContext, entity.result.nativeContext);
        }
    }

    /**
     * Enabling this listener makes the native side return the full document image; disabling it
     * leads getImage to return null.
     */
    @Override
    public void onEnabledChanged(boolean enabled) {
        returnFullDocumentImageNativeSet(nativeContext, enabled);
    }

    /**
     * The factors are passed as a float array from toArray; a null argument throws
     * NullPointerException before any native call.
     */
    @Override
    public void onExtensionChanged(ExtensionFactors extensionFactors) {
        fullDocumentImageExtensionFactorsNativeSet(nativeContext, extensionFactors.toArray());
    }

    static {
        // Class initialization loads the native library, so every native method, including
        // nativeConstruct in the constructors, has its implementation available.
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
     * Creates a new SwitzerlandDl Front recognizer
     */
    public SwitzerlandDlFrontRecognizer() {
        // Creates a new native recognizer and hands its handle to the long constructor.
        this(nativeConstruct());
    }

    public SwitzerlandDlFrontRecognizer(long nativeContext) {
        // The Result is created over the result handle that belongs to this recognizer handle.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)));
    }
    public static final Parcelable.Creator<SwitzerlandDlFrontRecognizer> CREATOR = new Parcelable.Creator<SwitzerlandDlFrontRecognizer>() {

        @Override
        public SwitzerlandDlFrontRecognizer createFromParcel(Parcel source) {
            // Constructs an empty native recognizer before the parcel is read, giving the
            // superclass a handle to restore into.
            return new SwitzerlandDlFrontRecognizer(source, nativeConstruct());
        }

        @Override
        public SwitzerlandDlFrontRecognizer[] newArray(int size) {
            return new SwitzerlandDlFrontRecognizer[size];
        }
    };

    private SwitzerlandDlFrontRecognizer(Parcel parcel, long nativeRef) {
        // Pairs the recognizer handle with its result handle as the public constructor does, and
        // also passes the parcel to the superclass.
        super(nativeRef, new Result(Entity.nativeGetNativeResultContext(nativeRef)), parcel);
    }

}
