/*
 * Exposes a native recognizer for the front of an Egypt identity card through the Java Recognizer
 * and Parcelable contracts, paired with a nested Result around a native result context. Methods
 * forward either the recognizer's nativeHandle or the result's nativeResultContext to static
 * native functions. Construction derives the result context from the recognizer's native context,
 * so a recognizer and its Result are created together. The native library is loaded in the static
 * initializer before any of these calls. Enabled and extension-factor callbacks are applied
 * directly to the native recognizer.
 */
package com.microblink.entities.recognizers.blinkid.egypt;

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
 * Scans front side of Egypt ID.
 */
public final class EgyptIdFrontRecognizer extends Recognizer<EgyptIdFrontRecognizer.Result> implements
        EnabledListener,
        ExtensionListener {
    /**
     * Result obtained from {@link EgyptIdFrontRecognizer}.
     */
    public static final class Result extends Recognizer.Result implements ImageSource {

        /**
         * The native result context is constructed before the parcel is read, so readFromParcel
         * always fills an existing native object.
         */
        public static final Parcelable.Creator<Result> CREATOR = new Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel in) {
                Result result = new Result(nativeConstruct());

                result.readFromParcel(in);
                return result;
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };

        /**
         * Only wraps a handle supplied by the caller; nativeConstruct, nativeCopy or the
         * recognizer provide it.
         */
        public Result(long nativeContext) {
            super(nativeContext);
        }

        public static native long nativeConstruct();

        public static native void nativeDestruct(long nativeContext);

        public static native byte[] nativeSerialize(long nativeContext);

        public static native void nativeDeserialize(long nativeContext, byte[] data);

        public static native long nativeCopy(long nativeContext);

        @Override
        public void destruct(long nativeContext) {
            nativeDestruct(nativeContext);
        }

        @Override
        public byte[] serialize() {
            return nativeSerialize(this.nativeResultContext);
        }

        @Override
        public void deserialize(byte[] serialized) {
            nativeDeserialize(this.nativeResultContext, serialized);
        }

        /**
         * The clone wraps the handle returned by nativeCopy, not this object's
         * nativeResultContext.
         */
        @Override
        public Recognizer.Result clone() {
            return new Result(nativeCopy(this.nativeResultContext));
        }

        public static native String documentNumberNativeGet(long nativeContext);

        public static native String nationalNumberNativeGet(long nativeContext);

        public static native long fullDocumentImageNativeGet(long nativeContext);

        /**
         * {@inheritDoc}
         * <p>
         * Returns {@code null} when no full document image is available.
         */
        @Override
        public Image getImage() {
            // Zero from the native getter signals that no full document image exists, giving null;
            // otherwise ImageBuilder wraps the handle with this Result as its source.
            long fullDocumentImageNativeGet = fullDocumentImageNativeGet(this.nativeResultContext);
            if (fullDocumentImageNativeGet != 0L) {
                return ImageBuilder.buildImageFromNativeContext(fullDocumentImageNativeGet, true, this);
            }
            return null;
        }

        @Override
        public String toString() {
            // A fixed label, independent of the recognized document and national numbers.
            return "Egypt Id Front Recognizer";
        }
    }

    static {
        // be sure that native library is loaded
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * These native functions operate on the recognizer handle, not on the result context used by
     * the nested Result's functions of the same names.
     */
    public static native long nativeConstruct();

    public static native void nativeDestruct(long nativeContext);

    public static native byte[] nativeSerialize(long nativeContext);

    public static native void nativeDeserialize(long nativeContext, byte[] data);

    public static native long nativeCopy(long nativeContext);

    /**
     * The first argument is the receiving recognizer handle, the second the source's result
     * context.
     */
    public static native void nativeConsumeResult(long destination, long source);

    public static native void returnFullDocumentImageNativeSet(
            long nativeContext, boolean newValue);

    public static native void fullDocumentImageDpiNativeSet(
            long nativeContext, int newValue);

    public static native void detectGlareNativeSet(
            long nativeContext, boolean newValue);

    public static native void fullDocumentImageExtensionFactorsNativeSet(
            long nativeContext, float[] newValue);

    /**
     * Creates a new recognizer backed by a newly constructed native instance.
     */
    public EgyptIdFrontRecognizer() {
        // Allocates the native recognizer, then reuses the handle constructor so the Result is
        // derived the same way.
        this(nativeConstruct());
    }

    /**
     * Creates a recognizer around an existing native context.
     *
     * @param nativeContext Context to native recognizer instance.
     */
    public EgyptIdFrontRecognizer(long nativeContext) {
        // nativeContext must already be a valid native recognizer handle, because its result
        // context is fetched before the superclass constructor runs.
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)));
    }

    /**
     * This constructor is called from parcelable creator.
     *
     * @param in Parcel with which you create recognizer.
     */
    public EgyptIdFrontRecognizer(Parcel in, long nativeContext, byte ignored) {
        // Used by the parcel creator; the parcel goes to the superclass, while the byte argument
        // only distinguishes the signature and is not read.
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)), in);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void destruct(long nativeContext) {
        nativeDestruct(nativeContext);
    }

    @Override
    public byte[] serialize() {
        return nativeSerialize(this.nativeHandle);
    }

    @Override
    public void deserialize(byte[] serialized) {
        nativeDeserialize(this.nativeHandle, serialized);
    }

    @Override
    public void consumeResult(Entity source) {
        // A recognizer consuming itself is a no-op; a source of any other type raises
        // IllegalArgumentException before native code is reached.
        if (this != source) {
            if (!(source instanceof EgyptIdFrontRecognizer)) {
                throw new IllegalArgumentException("Parameter type has to be EgyptIdFrontRecognizer");
            }
            // The source contributes its result context, not its recognizer handle.
            nativeConsumeResult(this.nativeHandle, source.result.nativeResultContext);
        }
    }

    @Override
    public EgyptIdFrontRecognizer copy() {
        // Wraps the natively copied recognizer; the constructor then builds a Result from that
        // copy's context.
        return new EgyptIdFrontRecognizer(nativeCopy(this.nativeHandle));
    }

    @Override
    public void onEnabledChanged(boolean newValue) {
        // The enabled flag controls whether the native recognizer returns the full document image.
        returnFullDocumentImageNativeSet(this.nativeHandle, newValue);
    }

    @Override
    public void onExtensionChanged(ExtensionFactors newValue) {
        // The factors are converted to a float array for the native call.
        fullDocumentImageExtensionFactorsNativeSet(this.nativeHandle, newValue.toArray());
    }

    /**
     * @see Object#clone()
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Clone goes through copy, so it is backed by nativeCopy and never throws
        // CloneNotSupportedException here.
        return copy();
    }

    /**
     * Parcel creator.
     */
    public static final Parcelable.Creator<EgyptIdFrontRecognizer> CREATOR = new Creator<EgyptIdFrontRecognizer>() {
        @Override
        public EgyptIdFrontRecognizer createFromParcel(Parcel in) {
            // Every recognizer restored from a parcel starts from a freshly constructed native
            // instance; the zero byte only picks the parcel constructor.
            return new EgyptIdFrontRecognizer(in, nativeConstruct(), (byte) 0);
        }

        @Override
        public EgyptIdFrontRecognizer[] newArray(int size) {
            return new EgyptIdFrontRecognizer[size];
        }
    };
}
