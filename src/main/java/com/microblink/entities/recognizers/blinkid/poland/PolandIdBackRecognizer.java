/*
 * Exposes a native recognizer through a Java object that implements the shared Recognizer
 * contract, the Android Parcelable contract and the full-document-image options. The outer object
 * holds a native recognizer handle. Its nested Result holds the handle of the result context
 * obtained from that recognizer, so the two always refer to linked native state. Every operation
 * forwards one of these handles to a static native method, which is why the static initializer
 * loads the native library before anything else can be created.
 */
package com.microblink.entities.recognizers.blinkid.poland;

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

public final class PolandIdBackRecognizer extends Recognizer<PolandIdBackRecognizer.Result> implements FullDocumentImageOptions, FullDocumentImageExtensionOptions {
    /**
     * Initialised in the static block only after NativeLibraryLoader has run.
     */
    public static final Parcelable.Creator<PolandIdBackRecognizer> CREATOR;

    /**
     * Reads nothing into Java fields. The inherited nativeHandle is passed to native getters
     * whenever a value is needed.
     */
    public static final class Result extends Recognizer.Result implements FullDocumentImageResult {
        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel parcel) {
                // Constructs an independent native result, not one obtained from a recognizer, and
                // restores its contents from the parcel afterwards.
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
         * Returns a native image handle. The getter below treats 0 as absent.
         */
        public static native long fullDocumentImageNativeGet(long nativeContext);

        /**
         * Also returns a long, which is a native handle rather than a Java object, so any wrapping
         * has to happen on the Java side.
         */
        public static native long mrzResultNativeGet(long nativeContext);

        public static native long nativeConstruct();

        public static native long nativeCopy(long nativeContext);

        public static native void nativeDeserialize(long nativeContext, byte[] data);

        public static native void nativeDestruct(long nativeContext);

        public static native byte[] nativeSerialize(long nativeContext);

        /* (non-Javadoc)
         * @see com.microblink.entities.recognizers.Recognizer.Result#destruct(long)
         */
        @Override
        public final void destruct(long nativeContext) {
            // Releases the native result for the handle supplied by the base class. A handle must
            // not be released twice.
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
            // Fetches only the native handle. The Java Image is built on the next line, and only
            // when the handle is set.
            long fullDocumentImageNativeGet = fullDocumentImageNativeGet(this.nativeHandle);
            // Returns null when the handle is 0. Otherwise ImageBuilder wraps it, receiving this
            // result as well.
            return fullDocumentImageNativeGet != 0 ? ImageBuilder.buildImageFromNativeContext(fullDocumentImageNativeGet, true, this) : null;
        }

        public Result(long nativeContext) {
            super(nativeContext);
        }

        @Override
        public final Recognizer.Result clone() {
            // The clone owns the separate native object produced by nativeCopy, not this result's
            // handle.
            return new Result(nativeCopy(this.nativeHandle));
        }

        @Override
        public final byte[] serialize() {
            return nativeSerialize(this.nativeHandle);
        }

        @Override
        public final String toString() {
            // Constant text, the same for every result regardless of what was scanned.
            return "Poland Id Back Recognizer";
        }
    }

    /**
     * Recognizer-level setters, each addressed by the recognizer handle rather than a result
     * handle.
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
        // Consuming its own result is skipped. A null or foreign entity reaches the throw.
        if (this != entity) {
            if (entity instanceof PolandIdBackRecognizer) {
                // Hands over the other recognizer's result handle, so the merge reads from that
                // result object.
                nativeConsumeResult(this.nativeHandle, entity.result.nativeHandle);
                return;
            }
            throw new IllegalArgumentException("Parameter type has to be PolandIdBackRecognizer");
        }
    }

    static {
        // Loads the native library first so that nativeConstruct in CREATOR and every other native
        // call can be resolved.
        NativeLibraryLoader.ensureLoaded();
        CREATOR = new Parcelable.Creator<PolandIdBackRecognizer>() {
            @Override
            public PolandIdBackRecognizer createFromParcel(Parcel parcel) {
                // A new native recognizer is created, then the superclass restores it from the
                // parcel. The constant byte picks the parcel overload.
                return new PolandIdBackRecognizer(parcel, nativeConstruct(), (byte) 0);
            }

            @Override
            public PolandIdBackRecognizer[] newArray(int size) {
                return new PolandIdBackRecognizer[size];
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
        // A null factors argument raises NullPointerException at toArray, so the native setter is
        // never reached.
        fullDocumentImageExtensionFactorsNativeSet(this.nativeHandle, factors.toArray());
    }

    public PolandIdBackRecognizer(long nativeContext) {
        // Pairs the recognizer handle with a Result built from nativeGetNativeResultContext of
        // that same handle.
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)));
    }

    public PolandIdBackRecognizer(Parcel parcel, long nativeContext, byte ignored) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)), parcel);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Simply returns copy(), so this body has no path that throws CloneNotSupportedException.
        return copy();
    }

    public PolandIdBackRecognizer() {
        this(nativeConstruct());
    }

    @Override
    public final PolandIdBackRecognizer copy() {
        // The new recognizer wraps a native copy and derives its own Result from it, sharing no
        // handle with this one.
        return new PolandIdBackRecognizer(nativeCopy(this.nativeHandle));
    }

    @Override
    public final byte[] serialize() {
        return nativeSerialize(this.nativeHandle);
    }

    @Override
    public final void deserialize(byte[] data) {
        // Overwrites this native recognizer's state from bytes such as those serialize returns.
        nativeDeserialize(this.nativeHandle, data);
    }
}
