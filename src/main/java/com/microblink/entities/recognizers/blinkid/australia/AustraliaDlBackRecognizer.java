/*
 * Recognizer for the back of an Australian driver's licence, a thin Java wrapper over a native
 * recognizer context. Setters pass values straight to native functions, clone and parceling copy
 * or rebuild the native context, and finalizeNativeContext frees it. The nested Result wraps the
 * result context obtained from the recognizer's context through
 * Entity.nativeGetNativeResultContext. Its getters read native data on demand, and the full
 * document image is returned only when native code reports a non-zero image handle.
 */
package com.microblink.entities.recognizers.blinkid.australia;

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
 * Recognizer for the back side of the Australian driver's licence.
 *
 * <p>
 * It can return the full document image, and its results are available in {@link Result}.
 *
 * @see AustraliaDlFrontRecognizer
 */
public final class AustraliaDlBackRecognizer extends Recognizer<AustraliaDlBackRecognizer.Result>
        implements FullDocumentImageOptions,
        FullDocumentImageExtensionOptions
{
    static {
        // The library must be loaded before any native method here runs, including the
        // nativeConstruct calls in the constructors and CREATOR.
        NativeLibraryLoader.ensureLoaded();
    }

    //native methods

    public static native long nativeConstruct();

    public static native void nativeDestruct(long nativeContext);

    public static native long nativeCopy(long nativeContext);

    public static native byte[] nativeSerialize(long nativeContext);

    public static native void nativeDeserialize(long nativeContext, byte[] array);

    public static native void fullDocumentImageDpiNativeSet(long nativeContext, int dpi);

    public static native void returnFullDocumentImageNativeSet(long nativeContext, boolean returnFullDocumentImage);

    public static native void detectGlareNativeSet(long nativeContext, boolean detectGlare);

    public static native void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] arr);

    /**
     * Takes this recognizer's context and another recognizer's result context; consumeResultFrom
     * is the only caller shown.
     */
    public static native void nativeConsumeResult(long thisContext, long r2ContextPtr);

    //java methods

    /**
     * Creates a new recognizer with default settings
     */
    public AustraliaDlBackRecognizer() {
        // Each new recognizer gets its own freshly constructed native context, later released
        // through finalizeNativeContext.
        this(nativeConstruct());
    }

    /**
     * Wraps an existing native context.
     */
    public AustraliaDlBackRecognizer(long nativeContext) {
        // The Result is built over the result context tied to this native recognizer context, so
        // the result getters read what this recognizer produced.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)));
    }

    /**
     * Restores the recognizer from a parcel; the byte argument is not used.
     */
    public AustraliaDlBackRecognizer(Parcel p, long nativeContext, byte ignored) {
        // CREATOR passes a newly constructed native context here together with the parcel, and the
        // extra byte only selects this signature.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)), p);
    }

    /**
     * @return deep copy of the current state of the recognizer
     */
    @Override
    public final AustraliaDlBackRecognizer clone() {
        // nativeCopy yields a new native context, so setters called on the clone act on that copy
        // rather than on this recognizer.
        return new AustraliaDlBackRecognizer(nativeCopy(nativeContext));
    }

    @Override
    public final void deserializeSettings(byte[] data) {
        // Pairs with serializeSettings; both use this class's native functions on the same kind of
        // context.
        nativeDeserialize(nativeContext, data);
    }

    @Override
    public final byte[] serializeSettings() {
        return nativeSerialize(nativeContext);
    }

    /**
     * @see Parcelable.Creator
     */
    public static final Parcelable.Creator<AustraliaDlBackRecognizer> CREATOR = new Parcelable.Creator<AustraliaDlBackRecognizer>() {
        public AustraliaDlBackRecognizer createFromParcel(Parcel in) {
            // Each unparceled recognizer gets a new native context, and (byte) 0 selects the
            // parcel constructor over the long-only one.
            return new AustraliaDlBackRecognizer(in, nativeConstruct(), (byte) 0);
        }

        public AustraliaDlBackRecognizer[] newArray(int size) {
            return new AustraliaDlBackRecognizer[size];
        }
    };

    @Override
    public final void setFullDocumentImageExtensionFactors(ExtensionFactors factors) {
        // Factors are passed as a flat float array; their order is whatever
        // ExtensionFactors.toArray produces.
        fullDocumentImageExtensionFactorsNativeSet(nativeContext, factors.toArray());
    }

    @Override
    public final void setReturnFullDocumentImage(boolean returnFullDocumentImage) {
        // The flag is kept only in the native context; when no image is produced,
        // Result.getFullDocumentImage returns null.
        returnFullDocumentImageNativeSet(nativeContext, returnFullDocumentImage);
    }


    @Override
    public final void finalizeNativeContext(long t) {
        // Frees the given context with this class's own nativeDestruct, matching the
        // nativeConstruct and nativeCopy that created it.
        nativeDestruct(t);
    }

    @Override
    public final void consumeResultFrom(Entity entity) {
        // Consuming from itself does nothing, so a result is never passed onto its own context.
        if (this != entity) {
            // Only an entity of this exact class is accepted, and anything else fails here before
            // reaching native code.
            if (!(entity instanceof AustraliaDlBackRecognizer)) {
                throw new IllegalArgumentException("Parameter type has to be AustraliaDlBackRecognizer");
            }
            // Hands this recognizer's context and the other entity's native result context to
            // native code.
            nativeConsumeResult(nativeContext, entity.result.nativeResultContext);
        }
    }

    /**
     * Results gathered from Australian driver's licence back side recognition.
     */

    public static final class Result extends Recognizer.Result
            implements FullDocumentImageResult
    {

        public static native long nativeConstruct();

        public static native void nativeDestruct(long nativeContext);

        public static native long nativeCopy(long nativeContext);

        public static native byte[] nativeSerialize(long nativeContext);

        public static native void nativeDeserialize(long nativeContext, byte[] pointer);

        public static native String addressNativeGet(long nativeContext);

        public static native String licenceNumberNativeGet(long nativeContext);

        public static native DateResult licenceExpiryNativeGet(long nativeContext);


        public static native long fullDocumentImageNativeGet(long nativeContext);


        /**
         * Wraps the given native result context as is, without copying it.
         */
        public Result(long nativeContext) {
            super(nativeContext);
        }

        @Override
        public final Recognizer.Result clone() {
            // The copied native result gives the clone state independent of this result.
            return new Result(nativeCopy(nativeResultContext));
        }

        @Override
        public final String toString() {
            // Returns a fixed label, not any recognized field.
            return "Australia Dl Back Recognizer";
        }

        @Override
        public final void deserialize(byte[] data) {
            // Pairs with serialize, using this Result class's native functions on the result
            // context.
            nativeDeserialize(nativeResultContext, data);
        }

        @Override
        public final byte[] serialize() {
            return nativeSerialize(nativeResultContext);
        }


        @Override
        public final Image getFullDocumentImage() {
            // A zero handle means no image is available, and the method then returns null instead
            // of building one.
            long nativeContext = fullDocumentImageNativeGet(this.nativeResultContext);
            if (nativeContext != 0L) {
                return ImageBuilder.buildImageFromNativeContext(nativeContext, true, this);
            }
            return null;
        }

        @Override
        public final void finalizeNativeResultContext(long context) {
            // Frees the given result context with the nested Result class's nativeDestruct.
            nativeDestruct(context);
        }

        public static native String lastNameNativeGet(long nativeContext);

        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            public AustraliaDlBackRecognizer.Result createFromParcel(Parcel in) {
                // A new native result is constructed before readFromParcel, so unparceled data
                // goes into a context owned by this new Result.
                AustraliaDlBackRecognizer.Result result = new AustraliaDlBackRecognizer.Result(nativeConstruct());
                result.readFromParcel(in);
                return result;
            }

            public AustraliaDlBackRecognizer.Result[] newArray(int size) {
                return new AustraliaDlBackRecognizer.Result[size];
            }
        };
    }

}
