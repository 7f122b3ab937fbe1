/*
 * Wraps a native recognizer for the front side of the Colombian ID. The Java object only holds a
 * long handle, nativeContext, and each override forwards that handle to a static native method.
 * The nested Result is built from the result handle that the recognizer's native context exposes,
 * so reading a result reads the recognizer's native state. Parcel restore and clone each allocate
 * a new native object first and then fill it. The enabled and extension callbacks push
 * full-document-image settings into native code, and the static getters read result fields from a
 * handle.
 */
package com.microblink.entities.recognizers.blinkid.colombia;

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
 * Recognizer for the front side of the Colombian ID
 */
public final class ColombiaIdFrontRecognizer
        extends Recognizer<ColombiaIdFrontRecognizer.Result>
        implements EnabledListener, ExtensionListener {
    static {
        // Runs when the class initializes, before any constructor or CREATOR call, so every native
        // method below has its library loaded by the time it is first called.
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * Restoring from a parcel allocates a new native recognizer and hands it, with the parcel, to
     * the three-argument constructor. The trailing byte only selects that overload.
     */
    public static final Parcelable.Creator<ColombiaIdFrontRecognizer> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new ColombiaIdFrontRecognizer(parcel, ColombiaIdFrontRecognizer.nativeConstruct(), (byte) 0);
        }

        @Override
        public final Object[] newArray(int size) {
            return new ColombiaIdFrontRecognizer[size];
        }
    };

    // region methods

    public ColombiaIdFrontRecognizer() {
        // Each default instance gets its own newly allocated native recognizer.
        this(nativeConstruct());
    }

    public ColombiaIdFrontRecognizer(long nativeContext) {
        // The Result wraps the result handle taken from this recognizer's context rather than a
        // separate allocation, so recognizer and result share native state.
        super(nativeContext, new ColombiaIdFrontRecognizer.Result(nativeGetNativeResultContext(nativeContext)));
    }


    public ColombiaIdFrontRecognizer(Parcel parcel, long nativeContext, byte unused) {
        // The base constructor also receives the parcel, so saved settings are read into the
        // freshly built native object.
        super(nativeContext, new ColombiaIdFrontRecognizer.Result(nativeGetNativeResultContext(nativeContext)), parcel);
    }

    @Override
    public final ColombiaIdFrontRecognizer clone() {
        // Copies the native state into a new handle. The long constructor then binds the copy to
        // its own result handle.
        return new ColombiaIdFrontRecognizer(nativeCopy(nativeContext));
    }

    @Override
    public final void consumeResult(Entity entity) {
        // Passing this recognizer to itself does nothing. Any other type throws; for example, a
        // Croatian recognizer is rejected. A matching recognizer's result handle is merged into
        // this native context.
        if(entity != this) {
            if(entity instanceof ColombiaIdFrontRecognizer) {
                nativeConsumeResult(nativeContext, entity.result.nativeContext);
            } else {
                throw new IllegalArgumentException("Parameter type has to be ColombiaIdFrontRecognizer");
            }
        }
    }

    @Override
    public final void destruct(long handle) {
        // Frees the handle passed in rather than the nativeContext field, so the caller decides
        // which native object is released.
        nativeDestruct(handle);
    }

    @Override
    public final void deserialize(byte[] data) {
        nativeDeserialize(nativeContext, data);
    }

    @Override
    public final byte[] serialize() {
        return nativeSerialize(nativeContext);
    }

    @Override
    public final void onEnabledChanged(boolean enabled) {
        // The enabled flag is forwarded as the switch for returning the full document image.
        returnFullDocumentImageNativeSet(nativeContext, enabled);
    }

    @Override
    public final void onExtensionChanged(ExtensionFactors factors) {
        // Extension factors cross the native boundary as a flat float array.
        fullDocumentImageExtensionFactorsNativeSet(nativeContext, factors.toArray());
    }

    public static native void detectGlareNativeSet(long nativeContext, boolean detectGlare);

    public static native void fullDocumentImageDpiNativeSet(long nativeContext, int dpi);

    public static native void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] factors);

    public static native long nativeConstruct();

    public static native void nativeConsumeResult(long nativeContext, long otherNativeContext);

    public static native long nativeCopy(long nativeContext);

    public static native void nativeDeserialize(long nativeContext, byte[] data);

    public static native void nativeDestruct(long nativeContext);

    public static native byte[] nativeSerialize(long nativeContext);

    public static native void returnFullDocumentImageNativeSet(long nativeContext, boolean returnFullDocumentImage);


    // endregion

    /**
     * Result of the ColombiaIdFrontRecognizer
     */
    public static final class Result
            extends com.microblink.entities.recognizers.Recognizer.Result
            implements ImageSource {
        /**
         * Unlike the recognizer's creator, this builds a standalone native result and then reads
         * the parcel into it.
         */
        public static final Parcelable.Creator<ColombiaIdFrontRecognizer.Result> CREATOR = new Parcelable.Creator() {
            @Override
            public final Object createFromParcel(Parcel parcel) {
                ColombiaIdFrontRecognizer.Result result = new ColombiaIdFrontRecognizer.Result(ColombiaIdFrontRecognizer.Result.nativeConstruct());
                result.readFromParcel(parcel);
                return result;
            }

            @Override
            public final Object[] newArray(int size) {
                return new ColombiaIdFrontRecognizer.Result[size];
            }
        };

        // region methods

        public Result(long nativeContext) {
            super(nativeContext);
        }

        @Override
        public final com.microblink.entities.recognizers.Recognizer.Result clone() {
            // Copies only the native result. The copy is not tied to any recognizer.
            return new ColombiaIdFrontRecognizer.Result(nativeCopy(nativeContext));
        }

        @Override
        public final void deserialize(byte[] data) {
            nativeDeserialize(nativeContext, data);
        }

        @Override
        public final void destruct(long handle) {
            nativeDestruct(handle);
        }

        @Override
        public final Image getImage() {
            // A zero handle means no full document image is available, and null is returned
            // instead of an Image.
            long imageContext = fullDocumentImageNativeGet(nativeContext);
            return imageContext != 0L ? ImageBuilder.buildImageFromNativeContext(imageContext, true, this) : null;

        }

        @Override
        public final byte[] serialize() {
            return nativeSerialize(nativeContext);
        }

        @Override
        public final String toString() {
            // Returns a fixed label, not the recognized field values.
            return "Colombian ID front side";
        }

        public static native String documentNumberNativeGet(long nativeContext);

        public static native String firstNameNativeGet(long nativeContext);

        /**
         * Returns a native image handle rather than an object. getImage treats zero as absent.
         */
        public static native long fullDocumentImageNativeGet(long nativeContext);

        public static native String lastNameNativeGet(long nativeContext);

        public static native long nativeConstruct();

        public static native long nativeCopy(long nativeContext);

        public static native void nativeDeserialize(long nativeContext, byte[] data);

        public static native void nativeDestruct(long nativeContext);

        public static native byte[] nativeSerialize(long nativeContext);

        // endregion
    }


}
