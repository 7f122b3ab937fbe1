/*
 * Exposes a native recognizer for the front of the Croatian ID through a thin Java shell around a
 * long handle, nativeContext. Constructors obtain or copy a native recognizer, and the nested
 * Result is bound to the result handle exposed by that recognizer, so the two read and write one
 * native state. Parcel restore and clone both allocate native memory before the base class fills
 * or adopts it. Enabled and extension callbacks forward full-document-image settings, and the
 * Result's static getters read names, dates, sex, citizenship and the document number from a
 * result handle.
 */
package com.microblink.entities.recognizers.blinkid.croatia;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.image.Image;
import com.microblink.image.ImageBuilder;
import com.microblink.results.date.DateResult;

import app.recognizer.callback.EnabledListener;
import app.recognizer.callback.extension.ExtensionFactors;
import app.recognizer.callback.extension.ExtensionListener;
import app.recognizer.image.ImageSource;
import sdk.core.loader.NativeLibraryLoader;

/**
 * Recognizer for the front side of the Croatian ID
 */
public final class CroatiaIdFrontRecognizer
        extends Recognizer<CroatiaIdFrontRecognizer.Result>
        implements EnabledListener, ExtensionListener
{
    static {
        // Class initialization loads the native library, so no native call here can run before it
        // is loaded.
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * Deserializing from a parcel first allocates a native recognizer. The parcel's contents are
     * then applied through the three-argument constructor; the byte is only there to pick that
     * overload.
     */
    public static final Parcelable.Creator<CroatiaIdFrontRecognizer> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new CroatiaIdFrontRecognizer(parcel, CroatiaIdFrontRecognizer.nativeConstruct(), (byte) 0);
        }

        @Override
        public final Object[] newArray(int size) {
            return new CroatiaIdFrontRecognizer[size];
        }
    };

    // region methods

    public CroatiaIdFrontRecognizer() {
        // Each default construction allocates a separate native recognizer.
        this(nativeConstruct());
    }

    public CroatiaIdFrontRecognizer(long nativeContext) {
        // The result handle is taken from the recognizer's own context, so results reflect the
        // recognizer's native state without a copy.
        super(nativeContext, new CroatiaIdFrontRecognizer.Result(Entity.nativeGetNativeResultContext(nativeContext)));
    }


    public CroatiaIdFrontRecognizer(Parcel parcel, long nativeContext, byte unused) {
        // Same binding as above, and the base class also reads the parcel into the new native
        // object.
        super(nativeContext, new CroatiaIdFrontRecognizer.Result(Entity.nativeGetNativeResultContext(nativeContext)), parcel);
    }

    @Override
    public final CroatiaIdFrontRecognizer clone() {
        // nativeCopy duplicates the native recognizer. The new Java object builds its Result from
        // the copy's result handle.
        return new CroatiaIdFrontRecognizer(nativeCopy(nativeContext));
    }

    @Override
    public final void consumeResult(Entity entity) {
        // Self-consumption is a no-op. Other recognizer types throw IllegalArgumentException. For
        // a matching type, its result handle is merged into this context.
        if(entity != this) {
            if(entity instanceof CroatiaIdFrontRecognizer) {
                nativeConsumeResult(nativeContext, entity.result.nativeContext);
            } else {
                throw new IllegalArgumentException("Parameter type has to be CroatiaIdFrontRecognizer");
            }
        }
    }

    @Override
    public final void destruct(long handle) {
        // Releases whichever handle the caller supplies, not necessarily this instance's
        // nativeContext.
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
        // Toggling enabled decides whether the full document image is produced.
        returnFullDocumentImageNativeSet(nativeContext, enabled);
    }

    @Override
    public final void onExtensionChanged(ExtensionFactors factors) {
        // ExtensionFactors are flattened to a float array before being passed to native code.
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
     * Result of the CroatiaIdFrontRecognizer
     */
    public static final class Result
            extends Recognizer.Result
            implements ImageSource {
        /**
         * Builds an independent native result, then restores its fields from the parcel.
         */
        public static final Parcelable.Creator<CroatiaIdFrontRecognizer.Result> CREATOR = new Parcelable.Creator() {
            @Override
            public final Object createFromParcel(Parcel parcel) {
                CroatiaIdFrontRecognizer.Result result = new CroatiaIdFrontRecognizer.Result(CroatiaIdFrontRecognizer.Result.nativeConstruct());
                result.readFromParcel(parcel);
                return result;
            }

            @Override
            public final Object[] newArray(int size) {
                return new CroatiaIdFrontRecognizer.Result[size];
            }
        };

        // region methods

        public Result(long nativeContext) {
            super(nativeContext);
        }

        @Override
        public final Recognizer.Result clone() {
            // The cloned result owns a copied native result, separate from any recognizer.
            return new CroatiaIdFrontRecognizer.Result(nativeCopy(nativeContext));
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
            // Zero means no image was captured, so getImage returns null. Otherwise an Image is
            // built from the handle together with this result.
            long imageContext = fullDocumentImageNativeGet(nativeContext);
            return imageContext != 0L ? ImageBuilder.buildImageFromNativeContext(imageContext, true, this) : null;

        }

        @Override
        public final byte[] serialize() {
            return nativeSerialize(nativeContext);
        }

        @Override
        public final String toString() {
            // A constant description that does not include the recognized data.
            return "Croatia Id Front Recognizer";
        }

        public static native String citizenshipNativeGet(long nativeContext);

        /**
         * Dates come back from native code already wrapped as DateResult objects, unlike the plain
         * string fields.
         */
        public static native DateResult dateOfBirthNativeGet(long nativeContext);

        public static native DateResult dateOfExpiryNativeGet(long nativeContext);

        public static native String documentNumberNativeGet(long nativeContext);

        public static native String firstNameNativeGet(long nativeContext);

        /**
         * Yields a raw native image handle. Zero signals that there is no image, as getImage
         * relies on.
         */
        public static native long fullDocumentImageNativeGet(long nativeContext);

        public static native String lastNameNativeGet(long nativeContext);

        public static native long nativeConstruct();

        public static native long nativeCopy(long nativeContext);

        public static native void nativeDeserialize(long nativeContext, byte[] data);

        public static native void nativeDestruct(long nativeContext);

        public static native byte[] nativeSerialize(long nativeContext);

        public static native String sexNativeGet(long nativeContext);

        // endregion
    }


}
