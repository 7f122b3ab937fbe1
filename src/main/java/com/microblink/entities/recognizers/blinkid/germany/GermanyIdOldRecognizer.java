/*
 * Wraps a native recognizer for the older German identity card and its result, forwarding calls
 * through long handles to static native methods. The no-argument constructor and clone get a
 * handle from nativeConstruct or nativeCopy and pass it to the long constructor. CREATOR instead
 * passes a fresh handle and a Parcel to the three-argument constructor. Both paths derive the
 * Result's handle from the recognizer handle through Entity. The recognizer side takes the
 * full-document image settings and the merging of results, while the Result exposes the place of
 * birth and the cropped document image. Native calls depend on the static block having loaded the
 * library first.
 */
package com.microblink.entities.recognizers.blinkid.germany;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.image.Image;
import com.microblink.image.ImageBuilder;

import sdk.core.entities.recognizers.common.options.FullDocumentImageOptions;
import sdk.core.entities.recognizers.common.options.extension.FullDocumentImageExtensionOptions;
import sdk.core.entities.recognizers.common.results.FullDocumentImageResult;
import app.recognizer.callback.extension.ExtensionFactors;
import sdk.core.loader.NativeLibraryLoader;

/**
 * Recognizer for German old Identity card.
 * */
public final class GermanyIdOldRecognizer extends Recognizer<GermanyIdOldRecognizer.Result> implements FullDocumentImageOptions, FullDocumentImageExtensionOptions {
    /** 德国旧版身份证识别的结果 */
    public final static class Result extends Recognizer.Result implements FullDocumentImageResult {
        /** 构造德国旧版身份证识别结果 */
        public Result(long nativeContext) {
            // The handle is stored by the base result and used by every accessor here; this Java
            // object holds no recognized data itself.
            super(nativeContext);
        }

        public static native long nativeConstruct();

        public static native void nativeDestruct(long nativeContext);

        @Override
        public final void destruct(long nativeContext) {
            // Releases the native result for the handle passed in, which need not be the one
            // stored in this object.
            nativeDestruct(nativeContext);
        }

        @Override
        public final void deserialize(byte[] serializedResult) {
            // Replaces the contents behind the existing handle; the handle and this Java object
            // stay in place.
            nativeDeserialize(nativeContext, serializedResult);
        }

        @Override
        public final byte[] serialize() {
            return nativeSerialize(nativeContext);
        }

        public static native byte[] nativeSerialize(long nativeContext);
        public static native void nativeDeserialize(long nativeContext, byte[] serializedResult);
        /**
         * Get the place of birth.
         * @return place of birth string
         */
        public static native String placeOfBirthNativeGet(long nativeContext);
        public static native long nativeCopy(long nativeContext);
        public static native long fullDocumentImageNativeGet(long nativeContext);
        public static native long mrzResultNativeGet(long nativeContext);

        @Override
        public final Image getFullDocumentImage() {
            final long nativeImageContext = fullDocumentImageNativeGet(nativeContext);
            // Zero from fullDocumentImageNativeGet is read as no image and becomes null; any other
            // value is wrapped as an Image tied to this result.
            if(nativeImageContext != 0) {
                return ImageBuilder.buildImageFromNativeContext(nativeImageContext, true, this);
            } else {
                return null;
            }
        }

        @Override
        public final Recognizer.Result clone() {
            // The copy gets a new native handle, so the clone and this result do not share one.
            return new GermanyIdOldRecognizer.Result(nativeCopy(nativeContext));
        }

        @Override
        public final String toString() {
            return "Germany Id Old Recognizer";
        }

        /**
         * A result is rebuilt by first creating an empty native result and only then letting
         * readFromParcel fill it, because reading needs a Result that already wraps a handle.
         */
        public static final Parcelable.Creator<GermanyIdOldRecognizer.Result> CREATOR = new Parcelable.Creator<GermanyIdOldRecognizer.Result>() {
            @Override
            public final GermanyIdOldRecognizer.Result createFromParcel(Parcel source) {
                GermanyIdOldRecognizer.Result result = new GermanyIdOldRecognizer.Result(nativeConstruct());
                result.readFromParcel(source);
                return result;
            }

            @Override
            public final GermanyIdOldRecognizer.Result[] newArray(int size) {
                return new GermanyIdOldRecognizer.Result[size];
            }
        };
    }

    // load native library
    static {
        // Loads the native library when the class initializes, so the native constructors called
        // below are available.
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * Construct a new {@link GermanyIdOldRecognizer} instance
     */
    public GermanyIdOldRecognizer() {
        // The new native recognizer is passed straight on to the long constructor, which pairs it
        // with a Result.
        this(nativeConstruct());
    }

    /**
     * Construct a new {@link GermanyIdOldRecognizer} from native context
     *
     * @param nativeContext native context
     */
    public GermanyIdOldRecognizer(long nativeContext) {
        // Entity supplies the result handle for this recognizer handle, so the Result is tied to
        // the recognizer when the object is created.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)));
    }

    /**
     * Construct a new {@link GermanyIdOldRecognizer} from native context and parcel
     *
     * @param source source parcel to read from
     * @param nativeContext native context
     * @param ignored unused
     */
    public GermanyIdOldRecognizer(Parcel source, long nativeContext, byte ignored) {
        // The ignored byte only distinguishes this constructor's signature; the parcel is handed
        // to the base constructor together with the handle and its Result.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)), source);
    }

    /**
     * Clone given recognizer
     */
    @Override
    public final GermanyIdOldRecognizer clone() {
        // nativeCopy makes a separate native recognizer, and the long constructor then gives the
        // clone its own Result.
        return new GermanyIdOldRecognizer(nativeCopy(nativeContext));
    }

    public static native void detectGlareNativeSet(long nativeContext, boolean detectGlare);

    @Override
    public final void setFullDocumentImageExtensionFactors(ExtensionFactors factors) {
        // A null factors argument fails with NullPointerException on toArray before native code is
        // reached.
        fullDocumentImageExtensionFactorsNativeSet(nativeContext, factors.toArray());
    }

    @Override
    public final void setReturnFullDocumentImage(boolean b) {
        // Stores the flag in native code only, so it cannot be read back through this class.
        returnFullDocumentImageNativeSet(nativeContext, b);
    }

    public static native long nativeConstruct();
    public static native void returnFullDocumentImageNativeSet(long nativeContext, boolean returnFullDocumentImage);
    public static native void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] factors);
    public static native void fullDocumentImageDpiNativeSet(long nativeContext, int dpi);
    public static native long nativeCopy(long nativeContext);

    @Override
    public final void deserialize(byte[] serializedRecognizer) {
        // Writes the serialized state into the current native recognizer rather than creating a
        // new handle.
        nativeDeserialize(nativeContext, serializedRecognizer);
    }

    @Override
    public final void destruct(long nativeContext) {
        nativeDestruct(nativeContext);
    }

    /**
     * Consume results of parameter recognizer to the caller recognizer
     *
     * @param recognizer recognizer to consume the results from
     */
    @Override
    public final void consumeResult(Entity recognizer) {
        // Merging a recognizer into itself would change nothing, so the method returns at once.
        if (this == recognizer) {
            // nothing to do
            return;
        }
        // The other recognizer must be a GermanyIdOldRecognizer, and only its result handle is
        // passed on. Any other type, or null, ends in IllegalArgumentException.
        if (recognizer instanceof GermanyIdOldRecognizer) {
            nativeConsumeResult(nativeContext, recognizer.result.nativeContext);
        } else {
            throw new IllegalArgumentException(
                    "Parameter type has to be GermanyIdOldRecognizer");
        }
    }

    public static native void nativeDestruct(long nativeContext);
    public static native void nativeDeserialize(long nativeContext, byte[] serializedRecognizer);
    public static native void nativeConsumeResult(long nativeContext, long sourceRecognizerNativeContext);

    @Override
    public final byte[] serialize() {
        return nativeSerialize(nativeContext);
    }

    public static native byte[] nativeSerialize(long nativeContext);

    /**
     * Each parcel gets a new native recognizer from nativeConstruct, which the parcel constructor
     * then fills; the (byte) 0 exists only to pick that constructor.
     */
    public static final Parcelable.Creator<GermanyIdOldRecognizer> CREATOR = new Parcelable.Creator<GermanyIdOldRecognizer>() {
        @Override
        public final GermanyIdOldRecognizer createFromParcel(Parcel parcel) {
            return new GermanyIdOldRecognizer(parcel, nativeConstruct(), (byte) 0);
        }

        @Override
        public final GermanyIdOldRecognizer[] newArray(int size) {
            return new GermanyIdOldRecognizer[size];
        }
    };
}
