/*
 * Connects a native recognizer for the front of Singaporean identity cards to Java through a long
 * handle, forwarding configuration, copying, serialization, result transfer and disposal to static
 * native methods that take it. A nested Result wraps a second handle that the recognizer's
 * constructors obtain from the recognizer's native context, pairing the two. Loading of the native
 * library happens in the static initializer, before any native method is used. For Parcel
 * restoration, a new native object is allocated before the parcel is applied to it.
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
 * Recognizer used to obtain data from the front side of Singaporean identity cards.
 */
public final class SingaporeIdFrontRecognizer extends Recognizer<SingaporeIdFrontRecognizer.Result> implements FullDocumentImageOptions, FullDocumentImageExtensionOptions {

    static {
        // Loads the native library once when the class initializes, before the first native call.
        NativeLibraryLoader.ensureLoaded();
    }

    public SingaporeIdFrontRecognizer() {
        // Creates the native recognizer and passes its handle to the long constructor.
        this(nativeConstruct());
    }

    public static final Parcelable.Creator<SingaporeIdFrontRecognizer> CREATOR = new Parcelable.Creator<SingaporeIdFrontRecognizer>() {
        @Override
        public final SingaporeIdFrontRecognizer createFromParcel(Parcel parcel) {
            // nativeConstruct runs before the parcel is read so the superclass has a native object
            // to fill; the byte 0 only selects this overload.
            return new SingaporeIdFrontRecognizer(parcel, SingaporeIdFrontRecognizer.nativeConstruct(), (byte) 0);
        }

        @Override
        public final SingaporeIdFrontRecognizer[] newArray(int size) {
            return new SingaporeIdFrontRecognizer[size];
        }
    };

    public SingaporeIdFrontRecognizer(long nativeContext) {
        // The Result is bound via Entity.nativeGetNativeResultContext on this same handle, so the
        // handle must already be valid.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)));
    }

    @Override
    public final SingaporeIdFrontRecognizer clone() {
        // The copy made by nativeCopy gives the clone its own handle and its own Result.
        return new SingaporeIdFrontRecognizer(nativeCopy(this.nativeHandle));
    }

    // The byte parameter only keeps this constructor's signature distinct.
    public SingaporeIdFrontRecognizer(Parcel parcel, long nativeContext, byte marker) {
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)), parcel);
    }

    public static native void detectGlareNativeSet(long nativeContext, boolean enabled);

    public static native void fullDocumentImageDpiNativeSet(long nativeContext, int dpi);

    public static native void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] factors);

    @Override
    public final void setFullDocumentImageExtensionFactors(ExtensionFactors extensionFactors) {
        // Converts the factors with toArray into a float array for native code; null here throws
        // NullPointerException.
        fullDocumentImageExtensionFactorsNativeSet(this.nativeHandle, extensionFactors.toArray());
    }

    public static native long nativeConstruct();

    public static native long nativeCopy(long nativeContext);

    public static native void nativeDeserialize(long nativeContext, byte[] data);

    @Override
    public final void deserialize(byte[] data) {
        // Restores the native recognizer from bytes such as serialize returns.
        nativeDeserialize(this.nativeHandle, data);
    }

    public static native void nativeDestruct(long nativeContext);

    @Override
    public final void destruct(long nativeContext) {
        // Frees the given handle, which need not be this.nativeHandle.
        nativeDestruct(nativeContext);
    }

    public static native void nativeConsumeResult(long nativeContext, long resultContext);

    @Override
    public final void consumeResult(Entity entity) {
        // Passing this same object changes nothing and throws nothing.
        if (this != entity) {
            if (entity instanceof SingaporeIdFrontRecognizer) {
                // Only a different SingaporeIdFrontRecognizer arrives here and has its result
                // handle handed over; a SingaporeIdBackRecognizer, for example, leads to the
                // exception.
                nativeConsumeResult(this.nativeHandle, entity.result.nativeHandle);
                return;
            }
            throw new IllegalArgumentException("Parameter type has to be SingaporeIdFrontRecognizer");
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
     * Results of <code>SingaporeIdFrontRecognizer</code>.
     */
    public static final class Result extends Recognizer.Result implements FullDocumentImageResult {

        /**
         * Wraps a native result handle supplied by the recognizer; nothing is allocated.
         */
        public Result(long nativeContext) {
            super(nativeContext);
        }

        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public final Result createFromParcel(Parcel parcel) {
                // Allocates a native result to hold the parceled contents, fills it with
                // readFromParcel through the Entity.BaseResult view, then casts back.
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
            // Returns null when the handle is zero, which signals no stored image; otherwise wraps
            // the handle in an Image, passing this result too.
            return fullDocumentImageNativeGet != 0 ? ImageBuilder.buildImageFromNativeContext(fullDocumentImageNativeGet, true, this) : null;
        }

        public static native long nativeConstruct();

        @Override
        public final Recognizer.Result clone() {
            // The returned Result holds a copied native handle, not this one.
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
            // The handle passed in is the one released.
            nativeDestruct(nativeContext);
        }

        public static native byte[] nativeSerialize(long nativeContext);

        @Override
        public final byte[] serialize() {
            return nativeSerialize(this.nativeHandle);
        }

        /**
         * Each getter reads one field from the native result named by the handle; only the date of
         * birth comes back as a DateResult, the rest as strings.
         */
        public static native String nameNativeGet(long nativeContext);

        public static native DateResult dateOfBirthNativeGet(long nativeContext);

        public static native String identityCardNumberNativeGet(long nativeContext);

        public static native String sexNativeGet(long nativeContext);

        public static native String raceNativeGet(long nativeContext);

        public static native String countryOfBirthNativeGet(long nativeContext);

        @Override
        public final String toString() {
            // A fixed label that includes no recognized values.
            return "Singapore Id Front Recognizer";
        }
    }
}
