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
 * Recognizer for Brunei Military ID document front side.
 */
public final class BruneiMilitaryIdFrontRecognizer extends Recognizer<BruneiMilitaryIdFrontRecognizer.Result> implements EnabledListener, ExtensionListener {

    /**
     * Public constructor
     */
    public BruneiMilitaryIdFrontRecognizer() {
        // Creates the native recognizer first, then delegates so the Result is bound to it.
        this(nativeConstruct());
    }

    /**
     * Recognition result of {@link BruneiMilitaryIdFrontRecognizer}.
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
         * Returns rank from Brunei ID
         *
         * @return Rank of brunei military id card
         */
        @SuppressWarnings("unused")
        public static native String rankNativeGet(long rcPtr);

        /**
         * Returns the Date of Birth for this Brunei ID.
         *
         * @return the Date of Birth for this Brunei ID.
         */
        @SuppressWarnings("unused")
        public static native DateResult dateOfBirthNativeGet(long rcPtr);

        /**
         * Returns full name from Brunei ID
         *
         * @return Full name of Brunei Id card owner.
         */
        @SuppressWarnings("unused")
        public static native String fullNameNativeGet(long rcPtr);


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
            long ptr = fullDocumentImageNativeGet(nativeContext);
            // A zero handle means there is no full document image to return, so the result is
            // null.
            if (ptr != 0) {
                // This Result is passed along as the image's source.
                return com.microblink.image.ImageBuilder.buildImageFromNativeContext(ptr, true, this);
            } else {
                return null;
            }
        }

        @SuppressWarnings("unused")
        public static native long fullDocumentImageNativeGet(long rcPtr);

        @Override
        public final String toString() {
            // Constant text; the rank, name and date of birth are never included.
            return "Brunei Military Id Front Recognizer";
        }

        @Override
        public final Recognizer.Result clone() {
            // Inside Result, nativeCopy is Result.nativeCopy, so this duplicates only the result
            // context into a new Result.
            return new Result(nativeCopy(nativeContext));
        }

        @Override
        public final void destroyNative(long nativeContext) {
            // Result.nativeDestruct is called here, not the recognizer's nativeDestruct.
            nativeDestruct(nativeContext);
        }

        @SuppressWarnings("unused")
        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {

            @Override
            public Result createFromParcel(Parcel parcel) {
                // The nested nativeConstruct shadows the outer one, so an empty result context is
                // created for the parcel contents.
                Result result = new Result(nativeConstruct());
                // Reading must come after construction, since the data goes into the native
                // context just created.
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

    public BruneiMilitaryIdFrontRecognizer(long ptr) {
        // The Result wraps the result context taken from this native recognizer rather than
        // allocating one, so it depends on ptr.
        super(ptr, new Result(nativeGetNativeResultContext(ptr)));
    }

    /**
     * Restores the recognizer from a parcel; the trailing byte only tells this overload apart.
     */
    public BruneiMilitaryIdFrontRecognizer(Parcel parcel, long ptr, byte overloadMarker) {
        // Binds the Result as in the handle constructor and passes the parcel to the superclass
        // for restoring.
        super(ptr, new Result(nativeGetNativeResultContext(ptr)), parcel);
    }

    @Override
    public final void consumeResultFrom(Entity toBeConsumed) {
        // Passing this same instance leaves it unchanged.
        if (this != toBeConsumed) {
            if (toBeConsumed instanceof BruneiMilitaryIdFrontRecognizer) {
                // The native merge reads from the other recognizer's result context.
                nativeConsumeResult(nativeContext, toBeConsumed.result.nativeContext);
            } else {
                // Reached for a different recognizer type and also for null, because instanceof is
                // false for null.
                throw new IllegalArgumentException("Parameter type has to be BruneiMilitaryIdFrontRecognizer");
            }
        }
    }

    @SuppressWarnings("unused")
    public static native void nativeConsumeResult(long thizz, long other);

    @Override
    public final BruneiMilitaryIdFrontRecognizer clone() {
        // The native recognizer is copied, and the clone binds its own Result from the copy.
        return new BruneiMilitaryIdFrontRecognizer(nativeCopy(nativeContext));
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
        // Sent directly to the native recognizer, with no Java-side field.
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
        // settings must be non-null, because toArray is called without a check.
        fullDocumentImageExtensionFactorsNativeSet(nativeContext, settings.toArray());
    }

    @SuppressWarnings("unused")
    public static native void fullDocumentImageExtensionFactorsNativeSet(long ptr, float[] imageExtensionFactors);

    @SuppressWarnings("unused")
    public static native void fullDocumentImageDpiNativeSet(long ptr, int dpi);

    @SuppressWarnings("unused")
    public static native void detectGlareNativeSet(long ptr, boolean extract);

    public static final Parcelable.Creator<BruneiMilitaryIdFrontRecognizer> CREATOR
            = new Parcelable.Creator<BruneiMilitaryIdFrontRecognizer>() {

        @Override
        public BruneiMilitaryIdFrontRecognizer createFromParcel(Parcel parcel) {
            // The byte 0 only picks the parcel overload; a fresh native recognizer is built and
            // then restored from the parcel.
            return new BruneiMilitaryIdFrontRecognizer(parcel, nativeConstruct(), (byte) 0);
        }

        @Override
        public BruneiMilitaryIdFrontRecognizer[] newArray(int i) {
            return new BruneiMilitaryIdFrontRecognizer[i];
        }
    };

    public static native long nativeConstruct();

    public static native long nativeCopy(long ptr);

    public static native void nativeDeserialize(long ptr, byte[] bytes);

    public static native byte[] nativeSerialize(long ptr);

    public static native void nativeDestruct(long ptr);

    static {
        // Loaded when the class is initialized, before any native call in the constructors,
        // CREATOR or static methods.
        NativeLibraryLoader.ensureLoaded();
    }

    @Override
    public final void destroyNative(long nativeContext) {
        // Frees the recognizer's native object through its own nativeDestruct, not Result's.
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
