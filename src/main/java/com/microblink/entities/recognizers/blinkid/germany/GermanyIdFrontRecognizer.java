/*
 * Wraps a native recognizer for the front of a German identity card, together with its result, and
 * forwards nearly every call through a long handle to static native methods. Each recognizer is
 * built around a native handle that is either fresh from nativeConstruct, copied by nativeCopy, or
 * freshly made and then filled from a Parcel. Each constructor pairs that handle with a Result
 * whose handle Entity derives from the same recognizer handle. Settings such as the full-document
 * image flag and extension factors are written into the native recognizer, while the Result reads
 * text fields, dates and the document image back out. The static block has to load the native
 * library before any native method runs.
 */
package com.microblink.entities.recognizers.blinkid.germany;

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
 * Recognizer for German Identity card.
 * */
public final class GermanyIdFrontRecognizer extends Recognizer<GermanyIdFrontRecognizer.Result> implements FullDocumentImageOptions, FullDocumentImageExtensionOptions {
    /** 德国身份证正面识别的结果 */
    public final static class Result extends Recognizer.Result implements FullDocumentImageResult {

        /** 构造德国身份证正面识别结果 */
        public Result(long nativeContext) {
            // The base result keeps this handle as nativeContext; every method below passes it to
            // a static native function instead of holding data on the Java side.
            super(nativeContext);
        }

        public static native void nativeDestruct(long nativeContext);

        @Override
        public final void destruct(long nativeContext) {
            // Frees the handle given as argument rather than reading the field, so the caller
            // chooses which native result is released.
            nativeDestruct(nativeContext);
        }

        @Override
        public final void deserialize(byte[] serializedResult) {
            // Overwrites the native result behind the current handle without replacing the handle,
            // so the recognizer holding this Result keeps the same Java object.
            nativeDeserialize(nativeContext, serializedResult);
        }

        @Override
        public final byte[] serialize() {
            return nativeSerialize(nativeContext);
        }

        public static native byte[] nativeSerialize(long nativeContext);

        public static native void nativeDeserialize(long nativeContext, byte[] serializedResult);

        /**
         * Get the given names.
         * @return given names string
         */
        public static native String givenNamesNativeGet(long nativeContext);

        /**
         * Get the document number.
         * @return document number string
         */
        public static native String documentNumberNativeGet(long nativeContext);
        /**
         * Get the CAN number.
         * @return CAN number string
         */
        public static native String canNumberNativeGet(long nativeContext);
        /**
         * Get the surname.
         * @return surname string
         */
        public static native String surnameNativeGet(long nativeContext);
        /**
         * Get the nationality.
         * @return nationality string
         */
        public static native String nationalityNativeGet(long nativeContext);
        /**
         * Get the date of birth.
         * @return date of birth date
         */
        public static native DateResult dateOfBirthNativeGet(long nativeContext);
        /**
         * Get the date of expiry.
         * @return date of expiry date
         */
        public static native DateResult dateOfExpiryNativeGet(long nativeContext);
        /**
         * Get the place of birth.
         * @return place of birth string
         */
        public static native String placeOfBirthNativeGet(long nativeContext);
        public static native long fullDocumentImageNativeGet(long nativeContext);

        @Override
        public final Image getFullDocumentImage() {
            final long nativeImageContext = fullDocumentImageNativeGet(nativeContext);
            // A zero handle means there is no image, so callers get null instead of an Image built
            // around an invalid handle.
            if(nativeImageContext != 0) {
                return ImageBuilder.buildImageFromNativeContext(nativeImageContext, true, this);
            } else {
                return null;
            }
        }

        public static native long nativeConstruct();
        public static native long nativeCopy(long nativeContext);

        @Override
        public final Recognizer.Result clone() {
            // Wraps the new handle returned by nativeCopy, so the clone does not share this
            // result's handle.
            return new Result(nativeCopy(nativeContext));
        }

        @Override
        public final String toString() {
            return "Germany Id Front Recognizer";
        }

        /**
         * Restores a Result in two steps: nativeConstruct creates a native result, then
         * readFromParcel fills it. The Result must already exist around a handle before reading,
         * so the order cannot be swapped.
         */
        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public final Result createFromParcel(Parcel source) {
                Result result = new Result(nativeConstruct());
                result.readFromParcel(source);
                return result;
            }

            @Override
            public final Result[] newArray(int size) {
                return new Result[size];
            }
        };
    }

    // load native library
    static {
        // Runs once when the class is initialized, before any constructor or CREATOR can reach
        // nativeConstruct.
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * Construct a new {@link GermanyIdFrontRecognizer} instance
     */
    public GermanyIdFrontRecognizer() {
        // Creates a fresh native recognizer and delegates to the handle constructor, which
        // attaches the matching Result.
        this(nativeConstruct());
    }

    /**
     * Construct a new GermanyIdFrontRecognizer from native context
     *
     * @param nativeContext native context
     */
    public GermanyIdFrontRecognizer(long nativeContext) {
        // The Result handle is looked up from the recognizer handle before the base constructor
        // runs, so recognizer and result are paired at construction and no Result is created
        // separately.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)));
    }

    /**
     * Construct a new GermanyIdFrontRecognizer from native context and parcel
     *
     * @param source source parcel to read from
     * @param nativeContext native context
     * @param ignored unused
     */
    public GermanyIdFrontRecognizer(Parcel source, long nativeContext, byte ignored) {
        // The byte argument is ignored and only gives this constructor a distinct signature. The
        // parcel goes to the base constructor along with the new recognizer handle and its paired
        // Result.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)), source);
    }

    /**
     * Clone given recognizer
     */
    @Override
    public final GermanyIdFrontRecognizer clone() {
        // Copies the native recognizer, then the long constructor derives a Result handle from the
        // copy, so the clone gets its own Result rather than this one.
        return new GermanyIdFrontRecognizer(nativeCopy(nativeContext));
    }

    public static native void detectGlareNativeSet(long nativeContext, boolean detectGlare);

    @Override
    public final void setFullDocumentImageExtensionFactors(ExtensionFactors factors) {
        // The factors are flattened to a float array before the native call; a null argument
        // throws NullPointerException from toArray.
        fullDocumentImageExtensionFactorsNativeSet(nativeContext, factors.toArray());
    }

    @Override
    public final void setReturnFullDocumentImage(boolean b) {
        // The flag lives only in the native recognizer; no Java field keeps it, so this class
        // offers no getter for it.
        returnFullDocumentImageNativeSet(nativeContext, b);
    }

    public static native void returnFullDocumentImageNativeSet(long nativeContext, boolean returnFullDocumentImage);
    public static native void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] factors);
    public static native void fullDocumentImageDpiNativeSet(long nativeContext, int dpi);

    @Override
    public final void deserialize(byte[] serializedRecognizer) {
        // Loads state into the existing native recognizer; the handle and the paired Result object
        // stay the same.
        nativeDeserialize(nativeContext, serializedRecognizer);
    }

    @Override
    public final void destruct(long nativeContext) {
        nativeDestruct(nativeContext);
    }

    /**
     * Consume results of parameter recognizer to the caller recognizer
     *
     * @param recognizer recognizer to consume the results from
     */
    @Override
    public final void consumeResult(Entity recognizer) {
        // Consuming from itself is a no-op and returns before any native call.
        if (this == recognizer) {
            // nothing to do
            return;
        }
        // Only another GermanyIdFrontRecognizer is accepted, and its result handle, not its
        // recognizer handle, goes to native code. Any other Entity, and also null because
        // instanceof is false for null, raises IllegalArgumentException.
        if (recognizer instanceof GermanyIdFrontRecognizer) {
            nativeConsumeResult(nativeContext, recognizer.result.nativeContext);
        } else {
            throw new IllegalArgumentException(
                    "Parameter type has to be GermanyIdFrontRecognizer");
        }
    }

    public static native long nativeConstruct();
    public static native void nativeDestruct(long nativeContext);
    public static native void nativeConsumeResult(long nativeContext, long sourceRecognizerNativeContext);
    public static native long nativeCopy(long nativeContext);
    public static native void nativeDeserialize(long nativeContext, byte[] serializedRecognizer);
    public static native byte[] nativeSerialize(long nativeContext);

    @Override
    public final byte[] serialize() {
        return nativeSerialize(nativeContext);
    }

    /**
     * Creates a fresh native recognizer and hands it to the parcel constructor to be filled; the
     * (byte) 0 only selects that constructor.
     */
    public static final Parcelable.Creator<GermanyIdFrontRecognizer> CREATOR = new Parcelable.Creator<GermanyIdFrontRecognizer>() {
        @Override
        public final GermanyIdFrontRecognizer createFromParcel(Parcel parcel) {
            return new GermanyIdFrontRecognizer(parcel, nativeConstruct(), (byte) 0);
        }

        @Override
        public final GermanyIdFrontRecognizer[] newArray(int size) {
            return new GermanyIdFrontRecognizer[size];
        }
    };
}
