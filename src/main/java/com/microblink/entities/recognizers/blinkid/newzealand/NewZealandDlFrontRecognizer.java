/*
 * Wraps a native recognizer, held as a long handle, so that the Android Parcel machinery and the
 * shared Recognizer base class can drive it. Each constructor takes a native recognizer context
 * and pairs it with a nested Result that wraps the result context derived from that same
 * recognizer. Options, copying, result merging and serialization all pass the handle on to static
 * native methods. Those methods only work after the static initializer has loaded the native
 * library.
 */
package com.microblink.entities.recognizers.blinkid.newzealand;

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

public final class NewZealandDlFrontRecognizer extends Recognizer<NewZealandDlFrontRecognizer.Result> implements FullDocumentImageOptions, FullDocumentImageExtensionOptions {
    /**
     * Assigned in the static block below, after the native library is loaded, rather than inline.
     */
    public static final Parcelable.Creator<NewZealandDlFrontRecognizer> CREATOR;

    /**
     * Java side of the native result: the inherited nativeHandle identifies the native object, and
     * every read goes through the static getters declared below.
     */
    public static final class Result extends Recognizer.Result implements FullDocumentImageResult {
        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel parcel) {
                // Builds a standalone native result that no recognizer owns, then fills it from
                // the parcel through the inherited readFromParcel.
                Result result = new Result(nativeConstruct());
                result.readFromParcel(parcel);
                return result;
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };

        /**
         * Each getter takes a native result handle and reads one field from it.
         * fullDocumentImageNativeGet returns a native image handle, and the caller treats 0 as "no
         * image".
         */
        public static native String addressNativeGet(long nativeContext);

        public static native String cardVersionNativeGet(long nativeContext);

        public static native DateResult dateOfBirthNativeGet(long nativeContext);

        public static native DateResult dateOfExpiryNativeGet(long nativeContext);

        public static native DateResult dateOfIssueNativeGet(long nativeContext);

        public static native boolean donorIndicatorNativeGet(long nativeContext);

        public static native String firstNamesNativeGet(long nativeContext);

        public static native long fullDocumentImageNativeGet(long nativeContext);

        public static native String licenseNumberNativeGet(long nativeContext);

        public static native long nativeConstruct();

        public static native long nativeCopy(long nativeContext);

        public static native void nativeDeserialize(long nativeContext, byte[] data);

        public static native void nativeDestruct(long nativeContext);

        public static native byte[] nativeSerialize(long nativeContext);

        public static native String surnameNativeGet(long nativeContext);

        /* (non-Javadoc)
         * @see com.microblink.entities.recognizers.Recognizer.Result#destruct(long)
         */
        @Override
        public final void destruct(long nativeContext) {
            // Frees the native result whose handle the base class passes in, so it must be called
            // at most once per handle.
            nativeDestruct(nativeContext);
        }

        /* (non-Javadoc)
         * @see com.microblink.entities.recognizers.Recognizer.Result#deserialize(byte[])
         */
        @Override
        public final void deserialize(byte[] data) {
            nativeDeserialize(this.nativeHandle, data);
        }

        /* (non-Javadoc)
         * @see FullDocumentImageResult#fullDocumentImage()
         */
        @Override
        public final Image getFullDocumentImage() {
            // Asks the native result for its image handle without creating a Java Image yet.
            long fullDocumentImageNativeGet = fullDocumentImageNativeGet(this.nativeHandle);
            // A handle of 0 yields null. Any other handle is wrapped by ImageBuilder, with this
            // result passed along.
            return fullDocumentImageNativeGet != 0 ? ImageBuilder.buildImageFromNativeContext(fullDocumentImageNativeGet, true, this) : null;
        }

        public Result(long nativeContext) {
            super(nativeContext);
        }

        @Override
        public final Recognizer.Result clone() {
            // Wraps the handle returned by nativeCopy in a new Result instead of sharing this
            // result's handle, so destroying one leaves the other's handle untouched.
            return new Result(nativeCopy(this.nativeHandle));
        }

        @Override
        public final byte[] serialize() {
            return nativeSerialize(this.nativeHandle);
        }

        @Override
        public final String toString() {
            // A fixed label that does not reflect the recognized field values.
            return "New Zealand Dl Front Recognizer";
        }
    }

    /**
     * Unlike the Result getters, these recognizer-level natives all take the recognizer handle.
     */
    public static native void detectGlareNativeSet(long nativeContext, boolean enabled);

    public static native void fullDocumentImageDpiNativeSet(long nativeContext, int dpi);

    public static native void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] factors);

    public static native long nativeConstruct();

    public static native void nativeConsumeResult(long nativeContext, long otherNativeContext);

    public static native long nativeCopy(long nativeContext);

    public static native void nativeDeserialize(long nativeContext, byte[] data);

    public static native void nativeDestruct(long nativeContext);

    public static native byte[] nativeSerialize(long nativeContext);

    public static native void returnFullDocumentImageNativeSet(long nativeContext, boolean enabled);

    /* (non-Javadoc)
     * @see com.microblink.entities.recognizers.Recognizer#destruct(long)
     */
    @Override
    public final void destruct(long nativeContext) {
        nativeDestruct(nativeContext);
    }

    /* (non-Javadoc)
     * @see com.microblink.entities.recognizers.Recognizer#consumeResult(com.microblink.entities.Entity)
     */
    @Override
    public final void consumeResult(Entity entity) {
        // Passing the recognizer itself is a silent no-op. Any other type, or null, fails the
        // instanceof test and throws.
        if (this != entity) {
            if (entity instanceof NewZealandDlFrontRecognizer) {
                // Passes the other recognizer's result handle, not its recognizer handle, so the
                // native side merges from that result.
                nativeConsumeResult(this.nativeHandle, entity.result.nativeHandle);
                return;
            }
            throw new IllegalArgumentException("Parameter type has to be NewZealandDlFrontRecognizer");
        }
    }

    static {
        // Must run before CREATOR exists, because every instance it creates immediately calls
        // nativeConstruct.
        NativeLibraryLoader.ensureLoaded();
        CREATOR = new Parcelable.Creator<NewZealandDlFrontRecognizer>() {
            @Override
            public NewZealandDlFrontRecognizer createFromParcel(Parcel parcel) {
                // Creates a fresh native recognizer first, then the parcel constructor lets the
                // superclass restore state from the parcel. The byte argument only selects that
                // overload.
                return new NewZealandDlFrontRecognizer(parcel, nativeConstruct(), (byte) 0);
            }

            @Override
            public NewZealandDlFrontRecognizer[] newArray(int size) {
                return new NewZealandDlFrontRecognizer[size];
            }
        };
    }

    /* (non-Javadoc)
     * @see FullDocumentImageOptions#setReturnFullDocumentImage(boolean)
     */
    @Override
    public final void setReturnFullDocumentImage(boolean returnImage) {
        returnFullDocumentImageNativeSet(this.nativeHandle, returnImage);
    }

    /* (non-Javadoc)
     * @see FullDocumentImageExtensionOptions#setFullDocumentImageExtensionFactors(ExtensionFactors)
     */
    @Override
    public final void setFullDocumentImageExtensionFactors(ExtensionFactors factors) {
        // A null factors argument throws NullPointerException in toArray before any native call.
        fullDocumentImageExtensionFactorsNativeSet(this.nativeHandle, factors.toArray());
    }

    public NewZealandDlFrontRecognizer(long nativeContext) {
        // The Result wraps the result context derived from this recognizer's handle, so reading
        // the result reflects this recognizer's native state.
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)));
    }

    public NewZealandDlFrontRecognizer(Parcel parcel, long nativeContext, byte ignored) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)), parcel);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Delegates to copy(), so this method never actually throws CloneNotSupportedException.
        return copy();
    }

    public NewZealandDlFrontRecognizer() {
        this(nativeConstruct());
    }

    @Override
    public final NewZealandDlFrontRecognizer copy() {
        // The copy gets its own native recognizer and, through the constructor, its own Result
        // derived from that copy.
        return new NewZealandDlFrontRecognizer(nativeCopy(this.nativeHandle));
    }

    @Override
    public final byte[] serialize() {
        // The byte array comes entirely from the native side. deserialize feeds such an array back
        // into an existing native recognizer.
        return nativeSerialize(this.nativeHandle);
    }

    @Override
    public final void deserialize(byte[] data) {
        nativeDeserialize(this.nativeHandle, data);
    }
}
