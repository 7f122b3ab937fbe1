/*
 * Joins a native recognizer for the back of a United Arab Emirates ID card with Java wrappers that
 * each hold a long handle to native memory. Default construction, construction from a handle,
 * clone and parcel restoration all pair the recognizer with a Result wrapped around the result
 * handle derived from the recognizer's handle. Callbacks from the enabled and extension listeners
 * go straight to native setters for the full document image. The Result offers only an MRZ result
 * handle and the full document image, both fetched from native code on request.
 */
package com.microblink.entities.recognizers.blinkid.unitedArabEmirates;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.image.Image;
import com.microblink.image.ImageBuilder;

import app.recognizer.callback.EnabledListener;
import app.recognizer.callback.extension.ExtensionFactors;
import app.recognizer.callback.extension.ExtensionListener;
import app.recognizer.image.ImageSource;
import sdk.core.loader.NativeLibraryLoader;

/**
 * Recognizer for extracting data from the back side of United Arab Emirates ID card.
 */
public final class UnitedArabEmiratesIdBackRecognizer extends Recognizer<UnitedArabEmiratesIdBackRecognizer.Result> implements EnabledListener, ExtensionListener {

    // the native library has to be loaded before any native method is called
    static {
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * Each restored recognizer is given a brand-new native object from nativeConstruct, and the
     * parcel is passed with it to the base constructor.
     */
    public static final Parcelable.Creator<UnitedArabEmiratesIdBackRecognizer> CREATOR = new Parcelable.Creator<UnitedArabEmiratesIdBackRecognizer>() {
        public final UnitedArabEmiratesIdBackRecognizer createFromParcel(Parcel parcel) {
            return new UnitedArabEmiratesIdBackRecognizer(parcel, nativeConstruct(), (byte) 0);
        }

        public final UnitedArabEmiratesIdBackRecognizer[] newArray(int size) {
            return new UnitedArabEmiratesIdBackRecognizer[size];
        }
    };

    public UnitedArabEmiratesIdBackRecognizer() {
        // Builds a new native recognizer and hands its handle to the handle constructor.
        this(nativeConstruct());
    }

    public UnitedArabEmiratesIdBackRecognizer(final long nativeContext) {
        // Pairs the recognizer with a Result wrapping the result handle obtained from the given
        // recognizer handle.
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)));
    }

    // the byte parameter only distinguishes this constructor
    public UnitedArabEmiratesIdBackRecognizer(final Parcel parcel, final long nativeContext, byte unused) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)), parcel);
    }

    @Override
    public final void destruct(final long nativeContext) {
        // Destroys the native recognizer identified by the handle argument, through the static
        // native destructor.
        nativeDestruct(nativeContext);
    }

    @Override
    public final UnitedArabEmiratesIdBackRecognizer clone() {
        // The clone wraps a native copy, so it owns a separate handle and a separate Result
        // wrapper.
        return new UnitedArabEmiratesIdBackRecognizer(nativeCopy(nativeContext));
    }

    @Override
    public final void deserialize(byte[] data) {
        nativeDeserialize(nativeContext, data);
    }

    @Override
    public final byte[] serialize() {
        // The byte array comes only from native code and is meant for deserialize on this same
        // recognizer type.
        return nativeSerialize(nativeContext);
    }

    @Override
    public final void onEnabledChanged(boolean value) {
        // The enabled value controls only whether the native side returns the full document image.
        returnFullDocumentImageNativeSet(nativeContext, value);
    }

    @Override
    public final void onExtensionChanged(ExtensionFactors factors) {
        // Extension factors reach native code as a float array built by toArray.
        fullDocumentImageExtensionFactorsNativeSet(nativeContext, factors.toArray());
    }

    @Override
    public final void consumeResult(Entity copy) {
        // A recognizer consuming its own result returns at once, so one native result is not used
        // as both source and target.
        if(copy == this){
            return;
        }

        // Null and any other type end in the IllegalArgumentException; for a matching type, native
        // code gets the other entity's result handle.
        if (copy instanceof UnitedArabEmiratesIdBackRecognizer) {
            nativeConsumeResult(nativeContext, copy.result.nativeContext);
        } else {
            throw new IllegalArgumentException("Parameter type has to be UnitedArabEmiratesIdBackRecognizer");
        }
    }

    /**
     * All natives are static and take the handle explicitly; instance methods pass their own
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
     * Result of {@link UnitedArabEmiratesIdBackRecognizer}.
     */
    public static final class Result extends com.microblink.entities.recognizers.Recognizer.Result implements ImageSource {

        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            public final Result createFromParcel(Parcel parcel) {
                // The native result must exist before readFromParcel runs, so the parcel contents
                // are read into an object with a live handle.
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
         * Returns a long handle to native MRZ data, not a Java object.
         */
        public static native long mrzResultNativeGet(long nativeContext);

        @Override
        public final String toString() {
            return "United Arab Emirates ID back side";
        }

        @Override
        public final Image getImage() {
            // A zero handle means no full document image is available, so null is returned; a
            // nonzero handle is built into an Image, with this result passed as its source.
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
