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
 * Recognizer for Brunei ID document front side.
 */
public final class BruneiIdFrontRecognizer extends Recognizer<BruneiIdFrontRecognizer.Result> implements EnabledListener, ExtensionListener {

    /**
     * Public constructor
     */
    public BruneiIdFrontRecognizer() {
        // Allocates a new native recognizer and passes its handle to the handle constructor, which
        // binds the Result to it.
        this(nativeConstruct());
    }

    /**
     * Recognition result of {@link BruneiIdFrontRecognizer}.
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
         * Get document number from Brunei ID document front side.
         *
         * @return document number
         */
        @SuppressWarnings("unused")
        public static native String documentNumberNativeGet(long rcPtr);

        /**
         * Returns the Date of Birth for this Brunei ID.
         *
         * @return the Date of Birth for this Brunei ID.
         */
        @SuppressWarnings("unused")
        public static native DateResult dateOfBirthNativeGet(long rcPtr);

        /**
         * Returns sex from Brunei ID
         *
         * @return Sex of Brunei Id card owner.
         */
        @SuppressWarnings("unused")
        public static native String sexNativeGet(long rcPtr);


        /**
         * Returns full name from Brunei ID
         *
         * @return Full name of Brunei Id card owner.
         */
        @SuppressWarnings("unused")
        public static native String fullNameNativeGet(long rcPtr);


        /**
         * Returns place of birth from Brunei ID
         *
         * @return Place of birth of Brunei Id card owner.
         */
        @SuppressWarnings("unused")
        public static native String placeOfBirthNativeGet(long rcPtr);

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
            // 0 is the marker for no full document image; the method then returns null instead of
            // building an Image.
            if (ptr != 0) {
                // The Result is given as the image source, so the image is built from this
                // result's data.
                return com.microblink.image.ImageBuilder.buildImageFromNativeContext(ptr, true, this);
            } else {
                return null;
            }
        }

        @SuppressWarnings("unused")
        public static native long fullDocumentImageNativeGet(long rcPtr);

        @Override
        public final String toString() {
            // Always the same label; no recognized values such as the document number appear in
            // it.
            return "Brunei Id Front Recognizer";
        }

        @Override
        public final Recognizer.Result clone() {
            // Within Result, nativeCopy means Result.nativeCopy, so the copy covers the result
            // context only and yields an independent Result.
            return new Result(nativeCopy(nativeContext));
        }

        @Override
        public final void destroyNative(long nativeContext) {
            // Resolves to Result.nativeDestruct, leaving the recognizer's native object untouched.
            nativeDestruct(nativeContext);
        }

        @SuppressWarnings("unused")
        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {

            @Override
            public Result createFromParcel(Parcel parcel) {
                // Result.nativeConstruct is used here, not the recognizer's, giving an empty
                // result context that readFromParcel then fills.
                Result result = new Result(nativeConstruct());
                // Must follow construction, since reading needs a native context to write into.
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

    public BruneiIdFrontRecognizer(long ptr) {
        // The Result wraps the context the native recognizer exposes, not one of its own, so it is
        // only valid for this ptr.
        super(ptr, new Result(nativeGetNativeResultContext(ptr)));
    }

    /**
     * Restores the recognizer from a parcel; the trailing byte only tells this overload apart.
     */
    public BruneiIdFrontRecognizer(Parcel parcel, long ptr, byte overloadMarker) {
        // Binds the Result the same way as the handle constructor and lets the superclass restore
        // from the parcel.
        super(ptr, new Result(nativeGetNativeResultContext(ptr)), parcel);
    }

    @Override
    public final void consumeResultFrom(Entity toBeConsumed) {
        // Self-consumption is skipped as a no-op.
        if (this != toBeConsumed) {
            if (toBeConsumed instanceof BruneiIdFrontRecognizer) {
                // Only the other recognizer's result context crosses over to the native merge.
                nativeConsumeResult(nativeContext, toBeConsumed.result.nativeContext);
            } else {
                // Thrown for every other type and for null, since instanceof never matches null.
                throw new IllegalArgumentException("Parameter type has to be BruneiIdFrontRecognizer");
            }
        }
    }

    @SuppressWarnings("unused")
    public static native void nativeConsumeResult(long thizz, long other);

    @Override
    public final BruneiIdFrontRecognizer clone() {
        // Copies the native recognizer; the new instance reads its own result context from the
        // copy.
        return new BruneiIdFrontRecognizer(nativeCopy(nativeContext));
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
        // Forwarded directly to the native recognizer; nothing is cached on the Java side.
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
        // A null settings object throws here, as toArray is called unchecked.
        fullDocumentImageExtensionFactorsNativeSet(nativeContext, settings.toArray());
    }

    @SuppressWarnings("unused")
    public static native void fullDocumentImageExtensionFactorsNativeSet(long ptr, float[] imageExtensionFactors);

    @SuppressWarnings("unused")
    public static native void fullDocumentImageDpiNativeSet(long ptr, int dpi);

    @SuppressWarnings("unused")
    public static native void detectGlareNativeSet(long ptr, boolean extract);

    public static final Parcelable.Creator<BruneiIdFrontRecognizer> CREATOR
            = new Parcelable.Creator<BruneiIdFrontRecognizer>() {

        @Override
        public BruneiIdFrontRecognizer createFromParcel(Parcel parcel) {
            // The trailing byte only selects the parcel overload; a new native recognizer is
            // created before the parcel is read.
            return new BruneiIdFrontRecognizer(parcel, nativeConstruct(), (byte) 0);
        }

        @Override
        public BruneiIdFrontRecognizer[] newArray(int i) {
            return new BruneiIdFrontRecognizer[i];
        }
    };

    public static native long nativeConstruct();

    public static native long nativeCopy(long ptr);

    public static native void nativeDeserialize(long ptr, byte[] bytes);

    public static native byte[] nativeSerialize(long ptr);

    public static native void nativeDestruct(long ptr);

    static {
        // Class initialization loads the native library before any constructor, CREATOR or static
        // native call can run.
        NativeLibraryLoader.ensureLoaded();
    }

    @Override
    public final void destroyNative(long nativeContext) {
        // The recognizer's own nativeDestruct, distinct from the one inside Result.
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
