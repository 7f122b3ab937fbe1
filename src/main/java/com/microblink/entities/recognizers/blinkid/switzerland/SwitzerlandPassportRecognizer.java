/*
 * Connects a native recognizer for Swiss passports to Java, keeping a long handle to the native
 * object in each recognizer and in its Result. Each way of making a recognizer ends by wrapping
 * the native result handle looked up from the recognizer handle, so the two objects stay paired:
 * the default constructor, the handle constructor, clone and the parcel creator. Listener
 * callbacks go through static native setters keyed by the handle. The Result reads the personal
 * and document fields, an MRZ result handle and the full document image from native code each time
 * they are asked for.
 */
package com.microblink.entities.recognizers.blinkid.switzerland;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.image.Image;
import com.microblink.image.ImageBuilder;
import com.microblink.results.date.DateResult;

import app.recognizer.callback.EnabledListener;
import app.recognizer.callback.extension.ExtensionFactors;
import app.recognizer.callback.extension.ExtensionListener;
import app.recognizer.image.ImageSource;
import sdk.core.loader.NativeLibraryLoader;

/**
 * Recognizer for extracting data from Swiss passports.
 */
public final class SwitzerlandPassportRecognizer extends Recognizer<SwitzerlandPassportRecognizer.Result> implements EnabledListener, ExtensionListener{

    // the native library has to be loaded before any native method is called
    static {
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * A parcel is restored into a newly constructed native recognizer, not into the handle that
     * was written, and the base constructor receives both the parcel and that new handle.
     */
    public static final Parcelable.Creator<SwitzerlandPassportRecognizer> CREATOR = new Parcelable.Creator<SwitzerlandPassportRecognizer>() {
        public final SwitzerlandPassportRecognizer createFromParcel(Parcel parcel) {
            return new SwitzerlandPassportRecognizer(parcel, nativeConstruct(), (byte) 0);
        }

        public final SwitzerlandPassportRecognizer[] newArray(int size) {
            return new SwitzerlandPassportRecognizer[size];
        }
    };

    public SwitzerlandPassportRecognizer() {
        // The no-argument form asks native code for a new recognizer and delegates to the handle
        // constructor.
        this(nativeConstruct());
    }

    public SwitzerlandPassportRecognizer(final long nativeContext) {
        // The result handle is derived from the recognizer handle before the base constructor
        // runs, so the Result wraps the native result that belongs with this recognizer.
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)));
    }

    // the byte parameter only distinguishes this constructor
    public SwitzerlandPassportRecognizer(final Parcel parcel, final long nativeContext, byte unused) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)), parcel);
    }

    @Override
    public final void destruct(final long nativeContext) {
        // Frees the native recognizer named by the handle argument, using the static native
        // destructor.
        nativeDestruct(nativeContext);
    }

    @Override
    public final SwitzerlandPassportRecognizer clone() {
        // nativeCopy yields an independent native recognizer; wrapping it through the handle
        // constructor also gives the clone a fresh Result wrapper.
        return new SwitzerlandPassportRecognizer(nativeCopy(nativeContext));
    }

    @Override
    public final void deserialize(byte[] data) {
        nativeDeserialize(nativeContext, data);
    }

    @Override
    public final byte[] serialize() {
        // Serialization is done wholly in native code; the returned bytes are meant for
        // deserialize on a recognizer of the same type.
        return nativeSerialize(nativeContext);
    }

    @Override
    public final void onEnabledChanged(boolean value) {
        // The listener's boolean maps onto one native setting only: whether the full document
        // image is returned.
        returnFullDocumentImageNativeSet(nativeContext, value);
    }

    @Override
    public final void onExtensionChanged(ExtensionFactors factors) {
        // The factors object is turned into a float array, the only form the native setter
        // accepts.
        fullDocumentImageExtensionFactorsNativeSet(nativeContext, factors.toArray());
    }

    @Override
    public final void consumeResult(Entity copy) {
        // Passing this recognizer to itself does nothing, which keeps one native result from being
        // both source and target.
        if(copy == this){
            return;
        }

        // Anything else, including null, falls to the IllegalArgumentException; for a passport
        // recognizer the native call receives the other object's result handle, not its recognizer
        // handle.
        if (copy instanceof SwitzerlandPassportRecognizer) {
            nativeConsumeResult(nativeContext, copy.result.nativeContext);
        } else {
            throw new IllegalArgumentException("Parameter type has to be SwitzerlandPassportRecognizer");
        }
    }

    /**
     * These static natives take the handle as their first argument; instance methods supply their
     * nativeContext field.
     */
    public static native long nativeConstruct();

    public static native void nativeDestruct(long nativeContext);

    public static native long nativeCopy(long nativeContext);

    public static native void nativeDeserialize(long nativeContext, byte[] array);

    public static native byte[] nativeSerialize(long nativeContext);

    public static native void nativeConsumeResult(long nativeContext, long copyNativeContext);

    public static native void returnFullDocumentImageNativeSet(long nativeContext, boolean returnFullDocumentImage);

    public static native void fullDocumentImageDpiNativeSet(long nativeContext, int fullDocumentImageDpi);

    public static native void detectGlareNativeSet(long nativeContext, boolean detectGlare);

    public static native void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] fullDocumentImageExtensionFactors);

    /**
     * Result of {@link SwitzerlandPassportRecognizer}.
     */
    public static final class Result extends com.microblink.entities.recognizers.Recognizer.Result implements ImageSource {

        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            public final Result createFromParcel(Parcel parcel) {
                // The native result is created first and the parcel is then read into it, so
                // readFromParcel always has a native handle to fill.
                final Result result = new Result(nativeConstruct());
                result.readFromParcel(parcel);
                return result;
            }

            public final Result[] newArray(int size) {
                return new Result[size];
            }
        };

        public Result(final long nativeContext) {
            super(nativeContext);
        }

        public static native long nativeConstruct();

        @Override
        public final void destruct(long nativeContext) {
            nativeDestruct(nativeContext);
        }

        @Override
        public final Recognizer.Result clone() {
            return new Result(nativeCopy(nativeContext));
        }

        @Override
        public final void deserialize(byte[] data) {
            nativeDeserialize(nativeContext, data);
        }

        @Override
        public final byte[] serialize() {
            return nativeSerialize(nativeContext);
        }

        /**
         * Dates come back from native code as DateResult objects, while the text fields below come
         * back as plain Strings.
         */
        public static native DateResult dateOfBirthNativeGet(long nativeContext);

        public static native DateResult dateOfIssueNativeGet(long nativeContext);

        public static native DateResult dateOfExpiryNativeGet(long nativeContext);

        public static native String givenNameNativeGet(long nativeContext);

        public static native String surnameNativeGet(long nativeContext);

        public static native String passportNumberNativeGet(long nativeContext);

        public static native String authorityNativeGet(long nativeContext);

        public static native String sexNativeGet(long nativeContext);

        public static native String placeOfOriginNativeGet(long nativeContext);

        /**
         * Unlike the date and string getters, this returns a raw long handle to native MRZ data
         * rather than a Java object.
         */
        public static native long mrzResultNativeGet(long nativeContext);

        @Override
        public final String toString() {
            return "Switzerland Passport Recognizer";
        }

        @Override
        public final Image getImage() {
            // When native code reports a zero handle there is no full document image and null is
            // returned; any other handle is turned into an Image, with this result given as its
            // source.
            long nativeImageContext = fullDocumentImageNativeGet(nativeContext);
            if (nativeImageContext != 0) {
                return ImageBuilder.buildImageFromNativeContext(nativeImageContext, true, this);
            } else {
                return null;
            }
        }

        public static native long fullDocumentImageNativeGet(long nativeContext);

        public static native long nativeCopy(long nativeContext);

        public static native void nativeDeserialize(long nativeContext, byte[] array);

        public static native byte[] nativeSerialize(long nativeContext);

        public static native void nativeDestruct(long nativeContext);
    }
}
