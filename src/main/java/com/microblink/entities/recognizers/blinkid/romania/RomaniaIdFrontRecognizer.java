/*
 * Wraps a native recognizer for Romanian identity card fronts in a Java object that holds a long
 * handle, forwarding configuration, copying, serialization and teardown to static native methods
 * that take that handle. The nested Result wraps a second handle, which the recognizer's
 * constructors fetch from the recognizer's own native context, so the two objects refer to paired
 * native state. The static initializer loads the native library before any of these methods can
 * run. Restoring from a Parcel first allocates a fresh native object and only then hands the
 * parcel to the superclass, so there is a handle to restore into.
 */
package com.microblink.entities.recognizers.blinkid.romania;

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
 * Recognizer used to obtain data from the front side of Romanian national identity cards.
 */
public final class RomaniaIdFrontRecognizer extends Recognizer<RomaniaIdFrontRecognizer.Result> implements FullDocumentImageOptions, FullDocumentImageExtensionOptions {

    static {
        // Runs once at class initialization, so the native library is present before
        // nativeConstruct or any other native method below is reached.
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * Allocates a new native recognizer and adopts its handle through the long constructor.
     */
    public RomaniaIdFrontRecognizer() {
        this(nativeConstruct());
    }

    public static final Parcelable.Creator<RomaniaIdFrontRecognizer> CREATOR = new Parcelable.Creator<RomaniaIdFrontRecognizer>() {
        @Override
        public final RomaniaIdFrontRecognizer createFromParcel(Parcel parcel) {
            // A fresh native object is created first, then the parcel goes to the superclass
            // through the three-argument constructor; the byte 0 only selects that overload.
            return new RomaniaIdFrontRecognizer(parcel, RomaniaIdFrontRecognizer.nativeConstruct(), (byte) 0);
        }

        @Override
        public final RomaniaIdFrontRecognizer[] newArray(int size) {
            return new RomaniaIdFrontRecognizer[size];
        }
    };

    public RomaniaIdFrontRecognizer(long nativeContext) {
        // Takes an existing native handle, which must be valid here: the Result is bound to the
        // result context that Entity.nativeGetNativeResultContext reports for that same handle.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)));
    }

    @Override
    public final RomaniaIdFrontRecognizer clone() {
        // nativeCopy yields a separate native object, so the clone and this instance do not share
        // a handle, and each gets its own Result.
        return new RomaniaIdFrontRecognizer(nativeCopy(this.nativeHandle));
    }

    // The byte parameter only keeps this constructor's signature distinct.
    public RomaniaIdFrontRecognizer(Parcel parcel, long nativeContext, byte marker) {
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)), parcel);
    }

    public static native void detectGlareNativeSet(long nativeContext, boolean enabled);

    public static native void fullDocumentImageDpiNativeSet(long nativeContext, int dpi);

    public static native void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] factors);

    @Override
    public final void setFullDocumentImageExtensionFactors(ExtensionFactors extensionFactors) {
        // toArray flattens the factors into a float array before they cross into native code; a
        // null argument throws NullPointerException here.
        fullDocumentImageExtensionFactorsNativeSet(this.nativeHandle, extensionFactors.toArray());
    }

    public static native long nativeConstruct();

    public static native long nativeCopy(long nativeContext);

    public static native void nativeDeserialize(long nativeContext, byte[] data);

    @Override
    public final void deserialize(byte[] data) {
        // Replaces the native recognizer's state with the given bytes, the form that serialize
        // produces.
        nativeDeserialize(this.nativeHandle, data);
    }

    public static native void nativeDestruct(long nativeContext);

    @Override
    public final void destruct(long nativeContext) {
        // Frees the handle passed in, not necessarily this.nativeHandle, so the caller chooses
        // which native object is released.
        nativeDestruct(nativeContext);
    }

    public static native void nativeConsumeResult(long nativeContext, long resultContext);

    @Override
    public final void consumeResult(Entity entity) {
        // Consuming its own result does nothing: when entity is this object, neither branch runs
        // and nothing is thrown.
        if (this != entity) {
            if (entity instanceof RomaniaIdFrontRecognizer) {
                // Hands the other recognizer's result handle to this recognizer's native side;
                // passing a second RomaniaIdFrontRecognizer reaches here, while passing a
                // SingaporeIdFrontRecognizer falls through to the exception.
                nativeConsumeResult(this.nativeHandle, entity.result.nativeHandle);
                return;
            }
            throw new IllegalArgumentException("Parameter type has to be RomaniaIdFrontRecognizer");
        }
    }

    public static native byte[] nativeSerialize(long nativeContext);

    @Override
    public final byte[] serialize() {
        return nativeSerialize(this.nativeHandle);
    }

    public static native void returnFullDocumentImageNativeSet(long nativeContext, boolean enabled);

    @Override
    public final void setReturnFullDocumentImage(boolean enabled) {
        returnFullDocumentImageNativeSet(this.nativeHandle, enabled);
    }

    /**
     * Results of <code>RomaniaIdFrontRecognizer</code>.
     */
    public static final class Result extends Recognizer.Result implements FullDocumentImageResult {

        /**
         * Wraps a native result handle without allocating one; the recognizer's constructors
         * supply it.
         */
        public Result(long nativeContext) {
            super(nativeContext);
        }

        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public final Result createFromParcel(Parcel parcel) {
                // A standalone native result is allocated to receive the parcel's contents; it is
                // held as Entity.BaseResult to call readFromParcel and cast back before returning.
                Entity.BaseResult result = new Result(Result.nativeConstruct());
                result.readFromParcel(parcel);
                return (Result) result;
            }

            @Override
            public final Result[] newArray(int size) {
                return new Result[size];
            }
        };

        public static native long fullDocumentImageNativeGet(long nativeContext);

        @Override
        public final Image getFullDocumentImage() {
            long fullDocumentImageNativeGet = fullDocumentImageNativeGet(this.nativeHandle);
            // A zero handle means the native result holds no image, so null is returned; otherwise
            // an Image is built around the handle, with this result passed along.
            return fullDocumentImageNativeGet != 0 ? ImageBuilder.buildImageFromNativeContext(fullDocumentImageNativeGet, true, this) : null;
        }

        public static native long nativeConstruct();

        @Override
        public final Recognizer.Result clone() {
            // Copies the native result, so the returned Result owns its own handle.
            return new Result(nativeCopy(this.nativeHandle));
        }

        public static native long nativeCopy(long nativeContext);

        public static native void nativeDeserialize(long nativeContext, byte[] data);

        @Override
        public final void deserialize(byte[] data) {
            nativeDeserialize(this.nativeHandle, data);
        }

        public static native void nativeDestruct(long nativeContext);

        @Override
        public final void destruct(long nativeContext) {
            // As in the recognizer, the handle given as argument is the one released.
            nativeDestruct(nativeContext);
        }

        public static native byte[] nativeSerialize(long nativeContext);

        @Override
        public final byte[] serialize() {
            return nativeSerialize(this.nativeHandle);
        }

        /**
         * Unlike the getters below, this returns a raw native handle rather than a Java value.
         */
        public static native long mrzResultNativeGet(long nativeContext);

        /**
         * Each getter reads one field straight from the native result named by the handle; the two
         * date getters return DateResult objects.
         */
        public static native String firstNameNativeGet(long nativeContext);

        public static native String surnameNativeGet(long nativeContext);

        public static native String sexNativeGet(long nativeContext);

        public static native String nationalityNativeGet(long nativeContext);

        public static native String addressNativeGet(long nativeContext);

        public static native String placeOfBirthNativeGet(long nativeContext);

        public static native DateResult dateOfIssueNativeGet(long nativeContext);

        public static native DateResult dateOfExpiryNativeGet(long nativeContext);

        public static native String issuedByNativeGet(long nativeContext);

        @Override
        public final String toString() {
            // Returns a fixed label, not any recognized field value.
            return "Romania Id Front Recognizer";
        }
    }
}
