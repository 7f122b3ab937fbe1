/*
 * Wraps a native recognizer for German passports and its result, passing every stateful call
 * through long handles to static native methods. A recognizer is made from a handle that
 * nativeConstruct, nativeCopy or the Parcel path supplies. Its Result is built from the result
 * handle that Entity derives from that same recognizer handle, so the two stay paired for their
 * whole life. The recognizer accepts full-document image settings and merges results from another
 * passport recognizer. The Result returns names, nationality, place of birth, date of issue and
 * the cropped document image from native memory. The static block loads the native library before
 * any of this can run.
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
 * Recognizer for German Passport document.
 * */
public final class GermanyPassportRecognizer extends Recognizer<GermanyPassportRecognizer.Result> implements FullDocumentImageOptions, FullDocumentImageExtensionOptions {
    /** 护照识别的结果 */
    public final static class Result extends Recognizer.Result implements FullDocumentImageResult {
        /** 构造护照识别结果 */
        public Result(long nativeContext) {
            // The base class keeps this handle; all accessors below read through it, with no
            // recognized values cached in Java.
            super(nativeContext);
        }

        public static native long nativeConstruct();

        public static native void nativeDestruct(long nativeContext);

        @Override
        public final void destruct(long nativeContext) {
            // Frees native memory for the handle supplied by the caller rather than for the field,
            // leaving the choice of handle to the caller.
            nativeDestruct(nativeContext);
        }

        @Override
        public final void deserialize(byte[] serializedResult) {
            // Refills the native result behind the current handle; neither the handle nor this
            // object is replaced.
            nativeDeserialize(nativeContext, serializedResult);
        }

        @Override
        public final byte[] serialize() {
            return nativeSerialize(nativeContext);
        }

        public static native byte[] nativeSerialize(long nativeContext);
        public static native void nativeDeserialize(long nativeContext, byte[] serializedResult);
        /**
         * Get the given name.
         * @return given name string
         */
        public static native String givenNameNativeGet(long nativeContext);
        /**
         * Get the surname.
         * @return surname string
         */
        public static native String surnameNativeGet(long nativeContext);
        /**
         * Get the nationality.
         * @return nationality
         */
        public static native String nationalityNativeGet(long nativeContext);
        /**
         * Get the place of birth.
         * @return place of birth string
         */
        public static native String placeOfBirthNativeGet(long nativeContext);
        /**
         * Get the date of issue.
         * @return date of issue object
         */
        public static native DateResult dateOfIssueNativeGet(long nativeContext);

        public static native String authorityNativeGet(long nativeContext);
        public static native long nativeCopy(long nativeContext);
        public static native long fullDocumentImageNativeGet(long nativeContext);
        public static native long mrzResultNativeGet(long nativeContext);

        @Override
        public final Image getFullDocumentImage() {
            final long nativeImageContext = fullDocumentImageNativeGet(nativeContext);
            // Only a non-zero handle is turned into an Image; zero is read as no image and the
            // method returns null.
            if(nativeImageContext != 0) {
                return ImageBuilder.buildImageFromNativeContext(nativeImageContext, true, this);
            } else {
                return null;
            }
        }

        @Override
        public final Recognizer.Result clone() {
            // Clones through nativeCopy, so the new Result wraps a different handle from this one.
            return new GermanyPassportRecognizer.Result(nativeCopy(nativeContext));
        }

        @Override
        public final String toString() {
            return "Germany Passport Recognizer";
        }

        /**
         * Creates an empty native result first and then calls readFromParcel, since reading needs
         * a Result that already wraps a handle.
         */
        public static final Parcelable.Creator<GermanyPassportRecognizer.Result> CREATOR = new Parcelable.Creator<GermanyPassportRecognizer.Result>() {
            @Override
            public final GermanyPassportRecognizer.Result createFromParcel(Parcel source) {
                GermanyPassportRecognizer.Result result = new GermanyPassportRecognizer.Result(nativeConstruct());
                result.readFromParcel(source);
                return result;
            }

            @Override
            public final GermanyPassportRecognizer.Result[] newArray(int size) {
                return new GermanyPassportRecognizer.Result[size];
            }
        };
    }

    // load native library
    static {
        // Ensures the native library is loaded when the class initializes, before nativeConstruct
        // or any other native method is called.
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * Construct a new {@link GermanyPassportRecognizer} instance
     */
    public GermanyPassportRecognizer() {
        // Allocates a native recognizer and defers to the long constructor, which builds the
        // matching Result.
        this(nativeConstruct());
    }

    /**
     * Construct a new {@link GermanyPassportRecognizer} from native context
     *
     * @param nativeContext native context
     */
    public GermanyPassportRecognizer(long nativeContext) {
        // The Result is built from the result handle that Entity derives from this recognizer
        // handle, before the base constructor runs.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)));
    }

    /**
     * Construct a new {@link GermanyPassportRecognizer} from native context and parcel
     *
     * @param source source parcel to read from
     * @param nativeContext native context
     * @param ignored unused
     */
    public GermanyPassportRecognizer(Parcel source, long nativeContext, byte ignored) {
        // The unused byte only gives this constructor a separate signature; the parcel goes to the
        // base constructor with the handle and its paired Result.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)), source);
    }

    /**
     * Clone given recognizer
     */
    @Override
    public final GermanyPassportRecognizer clone() {
        // Copies the native recognizer, and the long constructor then derives a fresh Result from
        // the copied handle.
        return new GermanyPassportRecognizer(nativeCopy(nativeContext));
    }

    public static native void detectGlareNativeSet(long nativeContext, boolean detectGlare);

    @Override
    public final void setFullDocumentImageExtensionFactors(ExtensionFactors factors) {
        // toArray turns the factors into floats for the native call; passing null throws
        // NullPointerException here.
        fullDocumentImageExtensionFactorsNativeSet(nativeContext, factors.toArray());
    }

    @Override
    public final void setReturnFullDocumentImage(boolean b) {
        // The flag is kept only in native code; this class has no field or getter for it.
        returnFullDocumentImageNativeSet(nativeContext, b);
    }

    public static native long nativeConstruct();
    public static native void returnFullDocumentImageNativeSet(long nativeContext, boolean returnFullDocumentImage);
    public static native void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] factors);
    public static native void fullDocumentImageDpiNativeSet(long nativeContext, int dpi);
    public static native long nativeCopy(long nativeContext);

    @Override
    public final void deserialize(byte[] serializedRecognizer) {
        // Deserializes into the existing native recognizer, so its handle and Result stay the
        // same.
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
        // Consuming its own result is a no-op and makes no native call.
        if (this == recognizer) {
            // nothing to do
            return;
        }
        // Only a GermanyPassportRecognizer is accepted, and its result handle is what native code
        // receives. Any other Entity, or null since instanceof is false for it, triggers
        // IllegalArgumentException.
        if (recognizer instanceof GermanyPassportRecognizer) {
            nativeConsumeResult(nativeContext, recognizer.result.nativeContext);
        } else {
            throw new IllegalArgumentException(
                    "Parameter type has to be GermanyPassportRecognizer");
        }
    }

    public static native void nativeDestruct(long nativeContext);
    public static native void nativeConsumeResult(long nativeContext, long sourceRecognizerNativeContext);
    public static native void nativeDeserialize(long nativeContext, byte[] serializedRecognizer);

    @Override
    public final byte[] serialize() {
        return nativeSerialize(nativeContext);
    }

    public static native byte[] nativeSerialize(long nativeContext);

    /**
     * A fresh native recognizer from nativeConstruct is filled from the parcel by the
     * three-argument constructor; (byte) 0 only selects that constructor.
     */
    public static final Parcelable.Creator<GermanyPassportRecognizer> CREATOR = new Parcelable.Creator<GermanyPassportRecognizer>() {
        @Override
        public final GermanyPassportRecognizer createFromParcel(Parcel parcel) {
            return new GermanyPassportRecognizer(parcel, nativeConstruct(), (byte) 0);
        }

        @Override
        public final GermanyPassportRecognizer[] newArray(int size) {
            return new GermanyPassportRecognizer[size];
        }
    };
}
