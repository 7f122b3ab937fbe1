/*
 * Wraps a native recognizer for the front side of a United Arab Emirates ID card, held as a long
 * native context handle, and passes every operation to static native methods keyed by that handle.
 * The static initializer loads the native library before any native method can run. Each
 * recognizer builds its Result around the result context taken from its own native context, so
 * extracted fields and the full document image are read from native memory on demand. The enabled
 * and extension listener callbacks push image settings into the native recognizer whenever they
 * change.
 */
package com.microblink.entities.recognizers.blinkid.unitedArabEmirates;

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

public final class UnitedArabEmiratesIdFrontRecognizer extends Recognizer<UnitedArabEmiratesIdFrontRecognizer.Result>
        implements EnabledListener, ExtensionListener {

    public static final Parcelable.Creator<UnitedArabEmiratesIdFrontRecognizer> CREATOR;

    static {
        // The native library must be loaded before anything below runs, because the parcel creator
        // and every constructor call nativeConstruct.
        NativeLibraryLoader.ensureLoaded();
        CREATOR = new Parcelable.Creator() {
            @Override
            public final Object createFromParcel(Parcel parcel) {
                // A fresh native context is allocated first; the parcel is then passed to the
                // superclass constructor, which takes it from there.
                return new UnitedArabEmiratesIdFrontRecognizer(parcel, UnitedArabEmiratesIdFrontRecognizer.nativeConstruct(),
                        (byte) 0);
            }

            @Override
            public final Object[] newArray(int size) {
                return new UnitedArabEmiratesIdFrontRecognizer[size];
            }
        };
    }

    public UnitedArabEmiratesIdFrontRecognizer() {
        // Allocates a new native recognizer context and delegates to the handle-taking
        // constructor.
        this(nativeConstruct());
    }

    public UnitedArabEmiratesIdFrontRecognizer(long nativeContext) {
        // The Result is built from the result context derived from this recognizer's handle, so
        // recognizer and result stay bound to the same native object.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)));
    }

    /**
     * The byte marker is never read; it only selects this overload over the single-handle
     * constructor.
     */
    public UnitedArabEmiratesIdFrontRecognizer(Parcel parcel, long nativeContext, byte marker) {
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)), parcel);
    }

    public static native void detectGlareNativeSet(long nativeContext, boolean detectGlare);

    public static native void fullDocumentImageDpiNativeSet(long nativeContext, int dpi);

    public static native void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] extensionFactors);

    public static native long nativeConstruct();

    public static native void nativeConsumeResult(long nativeContext, long otherResultContext);

    public static native long nativeCopy(long nativeContext);

    public static native void nativeDeserialize(long nativeContext, byte[] data);

    public static native void nativeDestruct(long nativeContext);

    public static native byte[] nativeSerialize(long nativeContext);

    public static native void returnFullDocumentImageNativeSet(long nativeContext, boolean returnImage);

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Returns copy() instead of calling super.clone(), so a clone gets its own native context
        // from nativeCopy rather than sharing the handle.
        return copy();
    }

    @Override
    public final UnitedArabEmiratesIdFrontRecognizer copy() {
        return new UnitedArabEmiratesIdFrontRecognizer(nativeCopy(this.nativeContext));
    }

    @Override
    public final void consumeResult(Entity entity) {
        // Consuming one's own result does nothing; any other recognizer type throws
        // IllegalArgumentException.
        if (this != entity) {
            if (entity instanceof UnitedArabEmiratesIdFrontRecognizer) {
                // The other entity's result context is merged into this recognizer's native
                // context.
                nativeConsumeResult(this.nativeContext, entity.result.nativeContext);
                return;
            }
            throw new IllegalArgumentException("Parameter type has to be UnitedArabEmiratesIdFrontRecognizer");
        }
    }

    @Override
    public final void deserialize(byte[] data) {
        nativeDeserialize(this.nativeContext, data);
    }

    @Override
    public final void destruct(long nativeContext) {
        // Destroys the handle passed in, which need not be this instance's current nativeContext.
        nativeDestruct(nativeContext);
    }

    @Override
    public final byte[] serialize() {
        return nativeSerialize(this.nativeContext);
    }

    @Override
    public final void onEnabledChanged(boolean enabled) {
        // The enabled flag switches whether the native side returns the full document image.
        returnFullDocumentImageNativeSet(this.nativeContext, enabled);
    }

    @Override
    public final void onExtensionChanged(ExtensionFactors extensionFactors) {
        // Extension factors cross the native boundary as a plain float array.
        fullDocumentImageExtensionFactorsNativeSet(this.nativeContext, extensionFactors.toArray());
    }

    /**
     * Read-only view over a native result context; as an ImageSource it exposes the cropped full
     * document image.
     */
    public static final class Result extends Recognizer.Result implements ImageSource {
        public static final Parcelable.Creator<Result> CREATOR = new Creator() {
            @Override
            public final Object createFromParcel(Parcel parcel) {
                // A new native result is allocated before readFromParcel fills it, so the parcel
                // never needs to carry a handle.
                Result result = new Result(Result.nativeConstruct());
                result.readFromParcel(parcel);
                return result;
            }

            @Override
            public final Object[] newArray(int size) {
                return new Result[size];
            }
        };

        public Result(long nativeContext) {
            super(nativeContext);
        }

        public static native long fullDocumentImageNativeGet(long nativeContext);

        public static native String idNumberNativeGet(long nativeContext);

        public static native String nameNativeGet(long nativeContext);

        public static native String nationalityNativeGet(long nativeContext);

        public static native long nativeConstruct();

        public static native long nativeCopy(long nativeContext);

        public static native void nativeDeserialize(long nativeContext, byte[] data);

        public static native void nativeDestruct(long nativeContext);

        public static native byte[] nativeSerialize(long nativeContext);

        @Override
        public final Recognizer.Result clone() {
            return new Result(nativeCopy(this.nativeContext));
        }

        @Override
        public final void deserialize(byte[] data) {
            nativeDeserialize(this.nativeContext, data);
        }

        @Override
        public final void destruct(long nativeContext) {
            nativeDestruct(nativeContext);
        }

        @Override
        public final Image getImage() {
            // The native getter returns an image handle, with 0 meaning no image was produced.
            long fullDocumentImageNativeGet = fullDocumentImageNativeGet(this.nativeContext);
            Image image = null;
            // With a handle of 0 the method returns null, for example when returning the full
            // document image is switched off or nothing was recognized yet.
            if (fullDocumentImageNativeGet != 0) {
                // The image is built from the native handle with this result as its source.
                image = ImageBuilder.buildImageFromNativeContext(fullDocumentImageNativeGet, true, this);
            }
            return image;
        }

        @Override
        public final byte[] serialize() {
            return nativeSerialize(this.nativeContext);
        }

        @Override
        public final String toString() {
            // Returns a fixed label and never any extracted field values.
            return "United Arab Emirates ID front side";
        }
    }
}
