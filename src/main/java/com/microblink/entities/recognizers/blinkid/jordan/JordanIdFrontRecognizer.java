/*
 * Binds a native document recognizer and its result to Java objects that keep only long handles.
 * Each method passes its handle to a matching static native function, and every recognizer
 * constructor derives the Result from the recognizer's own result handle. New native state is
 * always created or copied first, whether through the no-argument constructor, cloning or the
 * parcel creators, and then wrapped in Java. Option setters go straight to native code, while
 * Result getters read image handles and field values from the native result.
 */
package com.microblink.entities.recognizers.blinkid.jordan;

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
 *  Recognizer used to perform a scan of the front side of a standard format Jordan ID card.
 */
public final class JordanIdFrontRecognizer extends Recognizer<JordanIdFrontRecognizer.Result> implements FullDocumentImageOptions,
                                                                                                       FullDocumentImageExtensionOptions {

    // Make sure the native library is loaded before any native call.
    static {
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * Construct new JordanIdFrontRecognizer.
     */
    public JordanIdFrontRecognizer() {
        // Constructs the native recognizer and then defers to the handle constructor to wrap it
        // with its result.
        this(nativeConstruct());
    }

    /**
     * Construct new JordanIdFrontRecognizer
     *
     * @param nativeContext native context address
     */
    public JordanIdFrontRecognizer(long nativeContext) {
        // The Result wraps the result handle looked up from this recognizer's handle, so both
        // refer to the same native pair.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)));
    }

    // The byte argument only distinguishes this constructor's signature.
    public JordanIdFrontRecognizer(Parcel parcel, long nativeContext, byte ignored) {
        // CREATOR supplies a fresh handle here; the Result is built before the parcel reaches the
        // base constructor.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)), parcel);
    }

    @Override
    public final void destruct(long nativeContext) {
        // Destroys the native recognizer for the given handle; the Result's handle is released by
        // Result.destruct.
        nativeDestruct(nativeContext);
    }

    @Override
    public final void deserialize(byte[] bytes) {
        // Loads bytes in the form serialize returns into the existing native recognizer without
        // changing its handle.
        nativeDeserialize(nativeContext, bytes);
    }

    @Override
    public final byte[] serialize() {
        return nativeSerialize(nativeContext);
    }

    @Override
    public final void setFullDocumentImageExtensionFactors(ExtensionFactors factors) {
        // toArray converts the factors into the float array form the native side takes; null
        // factors raise NullPointerException before the call.
        fullDocumentImageExtensionFactorsNativeSet(nativeContext, factors.toArray());
    }

    @Override
    public final void setReturnFullDocumentImage(boolean returnFullDocumentImage) {
        // Written straight to the native recognizer with no Java-side copy.
        returnFullDocumentImageNativeSet(nativeContext, returnFullDocumentImage);
    }

    @Override
    public final void consumeResult(Entity entity) {
        // A recognizer passed to itself is left untouched and no native call is made.
        if (this == entity) {
            return;
        }
        // Any other type, and null since instanceof is false for it, leads to
        // IllegalArgumentException.
        if (!(entity instanceof JordanIdFrontRecognizer)) {
            throw new IllegalArgumentException("Parameter type has to be JordanIdFrontRecognizer");
        }

        final JordanIdFrontRecognizer other = (JordanIdFrontRecognizer) entity;
        // This recognizer's handle goes in with the other recognizer's result handle rather than
        // its recognizer handle.
        nativeConsumeResult(nativeContext, other.result.nativeContext);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Returns cloneRecognizer's copy; CloneNotSupportedException is never raised here.
        return cloneRecognizer();
    }

    @Override
    public final JordanIdFrontRecognizer cloneRecognizer() {
        // The native copy gets a fresh Result through the handle constructor, separate from this
        // recognizer's Result.
        return new JordanIdFrontRecognizer(nativeCopy(nativeContext));
    }

    /**
     * The creator that creates an instance of this recognizer from parcel.
     */
    public static final Parcelable.Creator<JordanIdFrontRecognizer> CREATOR = new Parcelable.Creator<JordanIdFrontRecognizer>() {
        @Override
        public JordanIdFrontRecognizer createFromParcel(Parcel parcel) {
            // The native recognizer is created before the parcel is handed over; the byte 0
            // selects the parcel constructor.
            return new JordanIdFrontRecognizer(parcel, nativeConstruct(), (byte) 0);
        }

        @Override
        public JordanIdFrontRecognizer[] newArray(int size) {
            return new JordanIdFrontRecognizer[size];
        }
    };

    /**
     * The recognition result used by JordanIdFrontRecognizer.
     */
    public static final class Result extends Recognizer.Result implements FullDocumentImageResult {

        public Result(long nativeContext) {
            super(nativeContext);
        }

        @Override
        public final Image getFullDocumentImage() {
            // The native getter yields a handle, and zero stands for no image.
            long resultNativeContext = fullDocumentImageNativeGet(nativeContext);
            if (resultNativeContext != 0) {
                // A nonzero handle is turned into an Image, with this result passed to the builder
                // alongside it.
                return ImageBuilder.buildImageFromNativeContext(resultNativeContext, true, this);
            } else {
                return null;
            }
        }

        @Override
        public final void destruct(long nativeContext) {

            // Releases the native result for this handle.
            nativeDestruct(nativeContext);
        }

        @Override
        public final void deserialize(byte[] bytes) {
            nativeDeserialize(nativeContext, bytes);
        }

        @Override
        public final byte[] serialize() {
            return nativeSerialize(nativeContext);
        }

        @Override
        public final Recognizer.Result clone() {
            // Wraps a fresh handle from nativeCopy instead of sharing this result's handle.
            return new Result(nativeCopy(nativeContext));
        }

        @Override
        public final String toString() {
            return "Jordan Id Front Recognizer";
        }

        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel in) {
                // The native result has to exist before readFromParcel runs so there is a handle
                // to fill from the parcel.
                Result result = new Result(nativeConstruct());
                result.readFromParcel(in);
                return result;
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };

        /**
         * Natives keyed by the result handle; nativeConstruct returns a new handle and nativeCopy
         * returns one for a copy.
         */
        public static native long nativeConstruct();
        public static native void nativeDestruct(long nativeContext);
        public static native void nativeDeserialize(long nativeContext, byte[] serialized);
        public static native long nativeCopy(long nativeContext);
        public static native byte[] nativeSerialize(long nativeContext);

        /**
         * Returns a handle that getFullDocumentImage checks against zero before building an Image.
         */
        public static native long fullDocumentImageNativeGet(long nativeContext);
        /**
         * Field getters return Java strings and a DateResult straight from the native result.
         */
        public static native String nameNativeGet(long nativeContext);
        public static native String nationalNumberNativeGet(long nativeContext);
        public static native DateResult dateOfBirthNativeGet(long nativeContext);
        public static native String sexNativeGet(long nativeContext);
    }

    /**
     * Recognizer-level natives keyed by the recognizer handle; nativeConsumeResult's second
     * argument is a result handle.
     */
    public static native long nativeConstruct();
    public static native void nativeDestruct(long nativeContext);
    public static native void nativeDeserialize(long nativeContext, byte[] serialized);
    public static native long nativeCopy(long nativeContext);
    public static native byte[] nativeSerialize(long nativeContext);
    public static native void nativeConsumeResult(long nativeContext, long nativeOtherContext);

    /**
     * Setters that write options straight into the native recognizer.
     */
    public static native void detectGlareNativeSet(long nativeContext, boolean detectGlare);
    public static native void fullDocumentImageDpiNativeSet(long nativeContext, int dpi);
    public static native void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] factors);
    public static native void returnFullDocumentImageNativeSet(long nativeContext, boolean returnFullDocumentImage);

}
