package com.microblink.entities.recognizers.blinkid.brunei;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.results.date.DateResult;

import app.recognizer.callback.EnabledListener;
import app.recognizer.callback.extension.ExtensionFactors;
import app.recognizer.callback.extension.ExtensionListener;
import app.recognizer.image.ImageSource;
import sdk.core.loader.NativeLibraryLoader;

/**
 * Recognizer for Brunei ID document back side.
 */
public final class BruneiIdBackRecognizer extends Recognizer<BruneiIdBackRecognizer.Result> implements EnabledListener, ExtensionListener {

    /**
     * Public constructor
     */
    public BruneiIdBackRecognizer() {
        // Allocates a new native recognizer and passes its handle to the handle constructor, which
        // also attaches the matching Result.
        this(nativeConstruct());
    }

    /**
     * Recognition result of {@link BruneiIdBackRecognizer}.
     */
    public static final class Result extends com.microblink.entities.recognizers.Recognizer.Result implements ImageSource {

        /**
         * Public constructor
         *
         * @param nativeContext native result context
         */
        public Result(long nativeContext) {
            super(nativeContext);
        }

        /**
         * Get race from Brunei ID document back side.
         *
         * @return race
         */
        @SuppressWarnings("unused")
        public static native String raceNativeGet(long rcPtr);


        /**
         * Get address from Brunei ID document back side.
         *
         * @return Address of ID card owner
         */
        @SuppressWarnings("unused")
        public static native String addressNativeGet(long rcPtr);

        /**
         * Get the native handle of the MRZ result from Brunei ID document back side.
         *
         * @return native handle of the MRZ result
         */
        @SuppressWarnings("unused")
        public static native long mrzResultNativeGet(long rcPtr);

        @Override
        public final byte[] serialize() {
            return nativeSerialize(nativeContext);
        }

        @Override
        public final void deserialize(byte[] data) {
            nativeDeserialize(nativeContext, data);
        }

        @Override
        public final com.microblink.image.Image getImage() {
            // A handle of 0 means the native result holds no full document image, so callers get
            // null rather than an empty Image.
            long ptr = fullDocumentImageNativeGet(nativeContext);
            if (ptr != 0) {
                // The Result itself is passed as the source of the built image.
                return com.microblink.image.ImageBuilder.buildImageFromNativeContext(ptr, true, this);
            } else {
                return null;
            }
        }

        @SuppressWarnings("unused")
        public static native long fullDocumentImageNativeGet(long rcPtr);

        /**
         * Returns the Date of Issue for this Brunei ID back side document.
         *
         * @return the Date of Issue for this Brunei ID back side document.
         */
        @SuppressWarnings("unused")
        public static native DateResult dateOfIssueNativeGet(long rcPtr);

        @Override
        public final String toString() {
            // A fixed label that never includes any recognized field values.
            return "Brunei Id Back Recognizer";
        }

        @Override
        public final Recognizer.Result clone() {
            // Inside Result the unqualified nativeCopy is Result's own, so only the result context
            // is copied, into a separate Result.
            return new Result(nativeCopy(nativeContext));
        }

        @Override
        public final void destroyNative(long nativeContext) {
            // Resolves to Result.nativeDestruct, not the recognizer's, so only the result context
            // is released here.
            nativeDestruct(nativeContext);
        }

        @SuppressWarnings("unused")
        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {

            @Override
            public Result createFromParcel(Parcel parcel) {
                // Inside Result the unqualified nativeConstruct is Result's own, so this allocates
                // an empty result context for the parcel data to fill.
                Result result = new Result(nativeConstruct());
                result.readFromParcel(parcel);
                return result;
            }

            @Override
            public Result[] newArray(int i) {
                return new Result[i];
            }

        };

        public static native long nativeConstruct();

        public static native long nativeCopy(long nativeContext);

        public static native void nativeDeserialize(long nativeContext, byte[] bytes);

        public static native byte[] nativeSerialize(long nativeContext);

        public static native void nativeDestruct(long nativeContext);
    }

    public BruneiIdBackRecognizer(long ptr) {
        // The Result is not allocated separately; it wraps the result context read from this
        // native recognizer, so ptr must already be valid.
        super(ptr, new Result(nativeGetNativeResultContext(ptr)));
    }

    /**
     * Restores the recognizer from a parcel; the trailing byte only tells this overload apart.
     */
    public BruneiIdBackRecognizer(Parcel parcel, long ptr, byte overloadMarker) {
        // The Result is bound as in the single-handle constructor, and the parcel goes to the
        // superclass to restore state.
        super(ptr, new Result(nativeGetNativeResultContext(ptr)), parcel);
    }

    @Override
    public final void consumeResultFrom(Entity toBeConsumed) {
        // Consuming from itself does nothing.
        if (this != toBeConsumed) {
            if (toBeConsumed instanceof BruneiIdBackRecognizer) {
                // Hands the other recognizer's result context to the native merge into this
                // recognizer.
                nativeConsumeResult(nativeContext, toBeConsumed.result.nativeContext);
            } else {
                // Any other type is rejected, and so is null, because instanceof is false for
                // null.
                throw new IllegalArgumentException("Parameter type has to be BruneiIdBackRecognizer");
            }
        }
    }

    @SuppressWarnings("unused")
    public static native void nativeConsumeResult(long thizz, long other);

    @Override
    public final BruneiIdBackRecognizer clone() {
        // Copies the native recognizer; the clone then binds its own Result through the handle
        // constructor.
        return new BruneiIdBackRecognizer(nativeCopy(nativeContext));
    }

    /**
     * Specifies whether full document image should be returned or not.
     * If true, the image of the whole document will be available once
     * the recognition process completes.
     *
     * @param shouldExtractImage select true if you want full document image to be available in scan result
     */
    @Override
    public final void onEnabledChanged(boolean shouldExtractImage) {
        // The flag is passed straight to the native recognizer and is not kept in a Java field.
        returnFullDocumentImageNativeSet(nativeContext, shouldExtractImage);
    }

    @SuppressWarnings("unused")
    public static native void returnFullDocumentImageNativeSet(long ptr, boolean enabled);

    /**
     * Sets document extension factor on left, top, right and bottom sides
     *
     * @param settings extension factor settings
     */
    @Override
    public final void onExtensionChanged(ExtensionFactors settings) {
        // settings must not be null, because toArray is called on it without a check.
        fullDocumentImageExtensionFactorsNativeSet(nativeContext, settings.toArray());
    }

    @SuppressWarnings("unused")
    public static native void fullDocumentImageExtensionFactorsNativeSet(long ptr, float[] imageExtensionFactors);

    public static native void fullDocumentImageDpiNativeSet(long ptr, int dpi);

    public static native void detectGlareNativeSet(long ptr, boolean detectGlare);

    public static final Parcelable.Creator<BruneiIdBackRecognizer> CREATOR
            = new Parcelable.Creator<BruneiIdBackRecognizer>() {

        @Override
        public BruneiIdBackRecognizer createFromParcel(Parcel parcel) {
            // The byte 0 only selects the parcel constructor; a fresh native recognizer is
            // allocated first and then restored from the parcel.
            return new BruneiIdBackRecognizer(parcel, nativeConstruct(), (byte) 0);
        }

        @Override
        public BruneiIdBackRecognizer[] newArray(int i) {
            return new BruneiIdBackRecognizer[i];
        }
    };

    public static native long nativeConstruct();

    public static native long nativeCopy(long ptr);

    public static native void nativeDeserialize(long ptr, byte[] bytes);

    public static native byte[] nativeSerialize(long ptr);

    public static native void nativeDestruct(long ptr);

    static {
        // Runs when the class is initialized, so the native library is loaded before any native
        // method here, including nativeConstruct in the constructors and CREATOR.
        NativeLibraryLoader.ensureLoaded();
    }

    @Override
    public final void destroyNative(long nativeContext) {
        // Uses the recognizer's nativeDestruct, which is separate from Result.nativeDestruct.
        nativeDestruct(nativeContext);
    }

    @Override
    public final void deserialize(byte[] data) {
        nativeDeserialize(nativeContext, data);
    }

    @Override
    public final byte[] serialize() {
        return nativeSerialize(nativeContext);
    }
}
