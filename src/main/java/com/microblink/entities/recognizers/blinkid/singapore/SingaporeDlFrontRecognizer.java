/*
 * Exposes a native recognizer for Singapore driver licence fronts through a Java object that keeps
 * a long handle and passes it to static native methods for setup, copying, serialization, result
 * transfer and release. Its nested Result holds a separate handle that the recognizer's
 * constructors take from the recognizer's native context, tying the two together. The native
 * library is loaded by the static initializer before any native call. When a recognizer or result
 * is rebuilt from a Parcel, a new native object is allocated first and the parcel data is then
 * applied to it.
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
 * Recognizer used to obtain data from the front side of Singapore driver licenses.
 */
public final class SingaporeDlFrontRecognizer extends Recognizer<SingaporeDlFrontRecognizer.Result> implements FullDocumentImageOptions, FullDocumentImageExtensionOptions {

    static {
        // Class initialization loads the native library once, ahead of the first native method
        // call.
        NativeLibraryLoader.ensureLoaded();
    }

    public SingaporeDlFrontRecognizer() {
        // Creates the native recognizer and passes its handle to the long constructor.
        this(nativeConstruct());
    }

    public static final Parcelable.Creator<SingaporeDlFrontRecognizer> CREATOR = new Parcelable.Creator<SingaporeDlFrontRecognizer>() {
        @Override
        public final SingaporeDlFrontRecognizer createFromParcel(Parcel parcel) {
            // Allocates the native object before the parcel is read; the trailing byte 0 only
            // picks the parcel constructor overload.
            return new SingaporeDlFrontRecognizer(parcel, SingaporeDlFrontRecognizer.nativeConstruct(), (byte) 0);
        }

        @Override
        public final SingaporeDlFrontRecognizer[] newArray(int size) {
            return new SingaporeDlFrontRecognizer[size];
        }
    };

    public SingaporeDlFrontRecognizer(long nativeContext) {
        // The Result is built from Entity.nativeGetNativeResultContext of this same handle, so a
        // valid handle is required before construction.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)));
    }

    @Override
    public final SingaporeDlFrontRecognizer clone() {
        // The clone receives a copied native object and therefore a handle and Result of its own.
        return new SingaporeDlFrontRecognizer(nativeCopy(this.nativeHandle));
    }

    // The byte parameter only keeps this constructor's signature distinct.
    public SingaporeDlFrontRecognizer(Parcel parcel, long nativeContext, byte marker) {
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)), parcel);
    }

    public static native void detectGlareNativeSet(long nativeContext, boolean enabled);

    public static native void fullDocumentImageDpiNativeSet(long nativeContext, int dpi);

    public static native void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] factors);

    @Override
    public final void setFullDocumentImageExtensionFactors(ExtensionFactors extensionFactors) {
        // ExtensionFactors is converted with toArray into floats for the native setter; passing
        // null throws NullPointerException.
        fullDocumentImageExtensionFactorsNativeSet(this.nativeHandle, extensionFactors.toArray());
    }

    public static native long nativeConstruct();

    public static native long nativeCopy(long nativeContext);

    public static native void nativeDeserialize(long nativeContext, byte[] data);

    @Override
    public final void deserialize(byte[] data) {
        // Loads state into the native recognizer from bytes of the kind serialize returns.
        nativeDeserialize(this.nativeHandle, data);
    }

    public static native void nativeDestruct(long nativeContext);

    @Override
    public final void destruct(long nativeContext) {
        // Releases whichever handle is supplied, which may differ from this.nativeHandle.
        nativeDestruct(nativeContext);
    }

    public static native void nativeConsumeResult(long nativeContext, long resultContext);

    @Override
    public final void consumeResult(Entity entity) {
        // Passing this same object is silently ignored.
        if (this != entity) {
            if (entity instanceof SingaporeDlFrontRecognizer) {
                // Only another SingaporeDlFrontRecognizer gets here; its result handle is given to
                // this native recognizer, while a RomaniaIdFrontRecognizer, for example, leads to
                // the IllegalArgumentException below.
                nativeConsumeResult(this.nativeHandle, entity.result.nativeHandle);
                return;
            }
            throw new IllegalArgumentException("Parameter type has to be SingaporeDlFrontRecognizer");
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
     * Results of <code>SingaporeDlFrontRecognizer</code>.
     */
    public static final class Result extends Recognizer.Result implements FullDocumentImageResult {

        /**
         * Adopts a native result handle without allocating; the recognizer supplies it.
         */
        public Result(long nativeContext) {
            super(nativeContext);
        }

        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public final Result createFromParcel(Parcel parcel) {
                // A new native result is created to hold the parceled data; readFromParcel is
                // reached through the Entity.BaseResult type and the object is cast back to
                // Result.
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
            // Returns null when the native side reports a zero handle, meaning no image; any other
            // value is wrapped as an Image together with this result.
            return fullDocumentImageNativeGet != 0 ? ImageBuilder.buildImageFromNativeContext(fullDocumentImageNativeGet, true, this) : null;
        }

        public static native long nativeConstruct();

        @Override
        public final Recognizer.Result clone() {
            // The copy gets its own native result instead of sharing this handle.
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
            // Frees the handle passed as argument.
            nativeDestruct(nativeContext);
        }

        public static native byte[] nativeSerialize(long nativeContext);

        @Override
        public final byte[] serialize() {
            return nativeSerialize(this.nativeHandle);
        }

        /**
         * Each getter reads a single field from the native result named by the handle; the three
         * date getters return DateResult objects.
         */
        public static native String nameNativeGet(long nativeContext);

        public static native String licenceNumberNativeGet(long nativeContext);

        public static native DateResult birthDateNativeGet(long nativeContext);

        public static native DateResult issueDateNativeGet(long nativeContext);

        public static native DateResult validTillNativeGet(long nativeContext);

        @Override
        public final String toString() {
            // A constant label; no field values are included.
            return "Singapore Dl Front Recognizer";
        }
    }
}
