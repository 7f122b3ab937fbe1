/*
 * Recognizer for the front of an Australian driver's licence, wrapping a native recognizer context
 * the same way as the back-side recognizer. Settings calls go straight to native setters, clone
 * and parceling copy or rebuild the native context, and finalizeNativeContext destroys it. The
 * nested Result wraps the result context derived from the recognizer's context via
 * Entity.nativeGetNativeResultContext. It exposes the full document image only when native code
 * returns a non-zero handle, and its Java wrapper methods mirror the native serialize, copy and
 * destroy functions.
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
 * Recognizer for the front side of the Australian driver's licence.
 *
 * <p>
 * It can return the full document image, and its results are available in {@link Result}.
 *
 * @see AustraliaDlBackRecognizer
 */
public final class AustraliaDlFrontRecognizer extends Recognizer<AustraliaDlFrontRecognizer.Result>
        implements FullDocumentImageOptions,
        FullDocumentImageExtensionOptions
{
    static {
        // Loading the library here guarantees that nativeConstruct and the other native calls are
        // bound before the first instance or CREATOR use.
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
     * Receives this recognizer's context and the source recognizer's result context, and is called
     * from consumeResultFrom.
     */
    public static native void nativeConsumeResult(long thisContext, long r2ContextPtr);

    //java methods

    /**
     * Creates a new recognizer with default settings
     */
    public AustraliaDlFrontRecognizer() {
        // A fresh native context is created per instance, and the long constructor then attaches
        // its Result.
        this(nativeConstruct());
    }

    /**
     * Wraps an existing native context.
     */
    public AustraliaDlFrontRecognizer(long nativeContext) {
        // The Result wraps the result context belonging to this recognizer context, not a
        // separately constructed one.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)));
    }

    /**
     * Restores the recognizer from a parcel; the byte argument is not used.
     */
    public AustraliaDlFrontRecognizer(Parcel p, long nativeContext, byte ignored) {
        // Used by CREATOR with a new native context; the byte exists only to give this constructor
        // a distinct signature.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)), p);
    }

    /**
     * @return deep copy of the current state of the recognizer
     */
    @Override
    public final AustraliaDlFrontRecognizer clone() {
        // The clone wraps a new context from nativeCopy, so later settings on either object do not
        // reach the other.
        return new AustraliaDlFrontRecognizer(nativeCopy(nativeContext));
    }

    @Override
    public final void deserializeSettings(byte[] data) {
        // Works on the same native context as serializeSettings, with the same native pair of
        // functions.
        nativeDeserialize(nativeContext, data);
    }

    @Override
    public final byte[] serializeSettings() {
        return nativeSerialize(nativeContext);
    }

    /**
     * @see Parcelable.Creator
     */
    public static final Parcelable.Creator<AustraliaDlFrontRecognizer> CREATOR = new Parcelable.Creator<AustraliaDlFrontRecognizer>() {
        public AustraliaDlFrontRecognizer createFromParcel(Parcel in) {
            // Every unparceled instance starts from a newly constructed native context, and (byte)
            // 0 picks the parcel constructor.
            return new AustraliaDlFrontRecognizer(in, nativeConstruct(), (byte) 0);
        }

        public AustraliaDlFrontRecognizer[] newArray(int size) {
            return new AustraliaDlFrontRecognizer[size];
        }
    };

    @Override
    public final void setFullDocumentImageExtensionFactors(ExtensionFactors factors) {
        // The native side receives the extension factors as the array produced by
        // ExtensionFactors.toArray, in that order.
        fullDocumentImageExtensionFactorsNativeSet(nativeContext, factors.toArray());
    }

    @Override
    public final void setReturnFullDocumentImage(boolean returnFullDocumentImage) {
        // No Java field stores this flag; the result's getFullDocumentImage returns null whenever
        // no native image handle exists.
        returnFullDocumentImageNativeSet(nativeContext, returnFullDocumentImage);
    }


    @Override
    public final void finalizeNativeContext(long t) {
        // Destroys whichever context is passed, using the destructor paired with this class's
        // nativeConstruct and nativeCopy.
        nativeDestruct(t);
    }

    @Override
    public final void consumeResultFrom(Entity entity) {
        // Passing the recognizer itself is a no-op.
        if (this != entity) {
            // Entities of any other class are rejected with IllegalArgumentException before native
            // code is called.
            if (!(entity instanceof AustraliaDlFrontRecognizer)) {
                throw new IllegalArgumentException("Parameter type has to be AustraliaDlFrontRecognizer");
            }
            // The source's result context is reached through its result field and passed next to
            // this recognizer's own context.
            nativeConsumeResult(nativeContext, entity.result.nativeResultContext);
        }
    }

    /**
     * Results gathered from Australian driver's licence front side recognition.
     */

    public static final class Result extends Recognizer.Result
            implements FullDocumentImageResult {

        public static native long nativeConstruct();

        public static native void nativeDestruct(long nativeContext);

        public static native long nativeCopy(long nativeContext);

        public static native byte[] nativeSerialize(long nativeContext);

        public static native void nativeDeserialize(long nativeContext, byte[] pointer);

        public static native DateResult dateOfBirthNativeGet(long nativeContext);

        public static native String fullNameNativeGet(long nativeContext);

        public static native String addressNativeGet(long nativeContext);

        public static native String licenceTypeNativeGet(long nativeContext);

        public static native String licenceNumberNativeGet(long nativeContext);

        public static native DateResult licenceExpiryNativeGet(long nativeContext);


        public static native long fullDocumentImageNativeGet(long nativeContext);


        /**
         * Takes ownership of nothing new: it wraps the native result context it is given.
         */
        public Result(long nativeContext) {
            super(nativeContext);
        }

        @Override
        public final Recognizer.Result clone() {
            // nativeCopy produces a separate native result, so the clone's state is independent of
            // this one.
            return new Result(nativeCopy(nativeResultContext));
        }

        @Override
        public final String toString() {
            // A constant label, independent of the recognized data.
            return "Australia Dl Front Recognizer";
        }

        @Override
        public final void deserialize(byte[] data) {
            // Loads data into this result's native context, pairing with serialize.
            nativeDeserialize(nativeResultContext, data);
        }

        @Override
        public final byte[] serialize() {
            return nativeSerialize(nativeResultContext);
        }


        @Override
        public final Image getFullDocumentImage() {
            // Native code returns 0 when there is no image, and that case yields null.
            long nativeContext = fullDocumentImageNativeGet(this.nativeResultContext);
            if (nativeContext != 0L) {
                return ImageBuilder.buildImageFromNativeContext(nativeContext, true, this);
            }
            return null;
        }

        @Override
        public final void finalizeNativeResultContext(long context) {
            // Uses the Result class's own nativeDestruct, matching its nativeConstruct and
            // nativeCopy.
            nativeDestruct(context);
        }

        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            public AustraliaDlFrontRecognizer.Result createFromParcel(Parcel in) {
                // The native result is constructed first, because readFromParcel then fills this
                // new Result's own context.
                AustraliaDlFrontRecognizer.Result result = new AustraliaDlFrontRecognizer.Result(nativeConstruct());
                result.readFromParcel(in);
                return result;
            }

            public AustraliaDlFrontRecognizer.Result[] newArray(int size) {
                return new AustraliaDlFrontRecognizer.Result[size];
            }
        };
    }

}
