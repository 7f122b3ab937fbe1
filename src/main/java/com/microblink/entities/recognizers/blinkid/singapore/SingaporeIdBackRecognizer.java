/*
 * Binds a native recognizer for the back of Singaporean identity cards to a Java object through a
 * long handle, and forwards settings, copying, serialization, result transfer and cleanup to
 * static native methods taking that handle. The nested Result wraps a second handle read from the
 * recognizer's native context during construction, so recognizer and result share native state. A
 * static initializer loads the native library before anything native is called. Parcel restoration
 * allocates a fresh native object first and applies the parcel's data afterwards.
 */
package com.microblink.entities.recognizers.blinkid.singapore;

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
 * Recognizer used to obtain data from the back side of Singaporean identity cards.
 */
public final class SingaporeIdBackRecognizer extends Recognizer<SingaporeIdBackRecognizer.Result> implements FullDocumentImageOptions, FullDocumentImageExtensionOptions {

    static {
        // Ensures the native library is loaded once per class initialization, before any native
        // call below.
        NativeLibraryLoader.ensureLoaded();
    }

    public SingaporeIdBackRecognizer() {
        // Builds a new native recognizer and delegates to the long constructor with its handle.
        this(nativeConstruct());
    }

    public static final Parcelable.Creator<SingaporeIdBackRecognizer> CREATOR = new Parcelable.Creator<SingaporeIdBackRecognizer>() {
        @Override
        public final SingaporeIdBackRecognizer createFromParcel(Parcel parcel) {
            // The native object must exist before the parcel is applied, so nativeConstruct runs
            // first; byte 0 only chooses the parcel overload.
            return new SingaporeIdBackRecognizer(parcel, SingaporeIdBackRecognizer.nativeConstruct(), (byte) 0);
        }

        @Override
        public final SingaporeIdBackRecognizer[] newArray(int size) {
            return new SingaporeIdBackRecognizer[size];
        }
    };

    public SingaporeIdBackRecognizer(long nativeContext) {
        // The handle must be valid because Entity.nativeGetNativeResultContext is called on it at
        // once to bind the Result.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)));
    }

    @Override
    public final SingaporeIdBackRecognizer clone() {
        // Wraps a copied native object, giving the clone a distinct handle and Result.
        return new SingaporeIdBackRecognizer(nativeCopy(this.nativeHandle));
    }

    // The byte parameter only keeps this constructor's signature distinct.
    public SingaporeIdBackRecognizer(Parcel parcel, long nativeContext, byte marker) {
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)), parcel);
    }

    public static native void detectGlareNativeSet(long nativeContext, boolean enabled);

    public static native void fullDocumentImageDpiNativeSet(long nativeContext, int dpi);

    public static native void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] factors);

    @Override
    public final void setFullDocumentImageExtensionFactors(ExtensionFactors extensionFactors) {
        // The factors reach native code as the float array from toArray; a null argument throws
        // NullPointerException.
        fullDocumentImageExtensionFactorsNativeSet(this.nativeHandle, extensionFactors.toArray());
    }

    public static native long nativeConstruct();

    public static native long nativeCopy(long nativeContext);

    public static native void nativeDeserialize(long nativeContext, byte[] data);

    @Override
    public final void deserialize(byte[] data) {
        // Overwrites the native recognizer's state from bytes such as those serialize returns.
        nativeDeserialize(this.nativeHandle, data);
    }

    public static native void nativeDestruct(long nativeContext);

    @Override
    public final void destruct(long nativeContext) {
        // The argument, not this.nativeHandle, is the handle freed.
        nativeDestruct(nativeContext);
    }

    public static native void nativeConsumeResult(long nativeContext, long resultContext);

    @Override
    public final void consumeResult(Entity entity) {
        // A call with this same object returns without effect.
        if (this != entity) {
            if (entity instanceof SingaporeIdBackRecognizer) {
                // Reached only for another SingaporeIdBackRecognizer, whose result handle the
                // native side takes; a SingaporeIdFrontRecognizer, for instance, is rejected with
                // IllegalArgumentException.
                nativeConsumeResult(this.nativeHandle, entity.result.nativeHandle);
                return;
            }
            throw new IllegalArgumentException("Parameter type has to be SingaporeIdBackRecognizer");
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
     * Results of <code>SingaporeIdBackRecognizer</code>.
     */
    public static final class Result extends Recognizer.Result implements FullDocumentImageResult {

        /**
         * Holds a native result handle given by the recognizer, without allocating.
         */
        public Result(long nativeContext) {
            super(nativeContext);
        }

        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public final Result createFromParcel(Parcel parcel) {
                // Allocates a native result to receive the parcel, calls readFromParcel through
                // the Entity.BaseResult view and casts back to Result.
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
            // A handle of zero means no image is stored, so null comes back; a nonzero handle
            // becomes an Image that is built with this result passed along.
            return fullDocumentImageNativeGet != 0 ? ImageBuilder.buildImageFromNativeContext(fullDocumentImageNativeGet, true, this) : null;
        }

        public static native long nativeConstruct();

        @Override
        public final Recognizer.Result clone() {
            // Produces a Result with a separately copied native handle.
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
            // Releases the handle supplied by the caller.
            nativeDestruct(nativeContext);
        }

        public static native byte[] nativeSerialize(long nativeContext);

        @Override
        public final byte[] serialize() {
            return nativeSerialize(this.nativeHandle);
        }

        /**
         * Each getter reads one field from the native result named by the handle; the two date
         * getters return DateResult objects, the others strings.
         */
        public static native String cardNumberNativeGet(long nativeContext);

        public static native DateResult dateOfIssueNativeGet(long nativeContext);

        public static native DateResult addressChangeDateNativeGet(long nativeContext);

        public static native String addressNativeGet(long nativeContext);

        @Override
        public final String toString() {
            // Fixed text only; it does not describe the recognized data.
            return "Singapore Id Back Recognizer";
        }
    }
}
