/*
 * Wraps a native recognizer for the back side of a Kuwait ID and its native result, each held as a
 * long handle that every Java method passes to a static native function. Construction is
 * native-first: nativeConstruct or nativeCopy yields the recognizer handle, the result handle is
 * looked up from it, and a Result wraps that handle. Listener callbacks push full document image
 * settings into the native recognizer, and the Result later exposes that image through getImage.
 * Serialization, parceling, cloning and destruction are all delegated to native code using the
 * stored handles.
 */
package com.microblink.entities.recognizers.blinkid.kuwait;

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
 * <p>
 *  Recognizer for Kuwait Id back side. The {@link Recognizer.Result} of the recognizer is
 * {@link KuwaitIdBackRecognizer.Result}.
 * </p>
 */
public final class KuwaitIdBackRecognizer extends Recognizer<KuwaitIdBackRecognizer.Result> implements EnabledListener, ExtensionListener {

    // The native library has to be loaded before any native method is called.
    static {
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * <p>
     *  This class contains the result of {@link KuwaitIdBackRecognizer}.
     * </p>
     */

    public static final class Result extends Recognizer.Result implements ImageSource {

        /**
         * Wraps an existing native result handle; for a recognizer's own result, the recognizer
         * constructors below look this handle up from the recognizer's native context.
         */
        public Result(long nativeContext) {
            super(nativeContext);
        }

        /**
         * <p>
         *  Returns full document image.
         * </p>
         *
         * @return {@link Image} with full document image, or null if there is none.
         */
        @Override
        public final Image getImage() {
            // A handle of 0 means the native result holds no image and is mapped to null; any
            // other handle is built into an Image, with this result passed as its source.
            final long imageContext = fullDocumentImageNativeGet(nativeContext);
            return (imageContext != 0) ? ImageBuilder.buildImageFromNativeContext(imageContext, true, this) : null;
        }

        @Override
        public final String toString() {
            // A fixed label only; no recognized field values appear in it.
            return "Kuwait Id Back Recognizer";
        }

        /**
         * Every accessor takes this result's handle; the getters typed long hand back further
         * native handles, while the serial number getter returns its text directly.
         */
        public static native long fullDocumentImageNativeGet(long nativeContext);
        public static native long mrzResultNativeGet(long nativeContext);
        public static native String serialNoNativeGet(long nativeContext);
        public static native void nativeDeserialize(long nativeContext, byte[] message);
        public static native byte[] nativeSerialize(long nativeContext);
        public static native void nativeDestruct(long nativeContext);
        public static native long nativeConstruct();
        public static native long nativeCopy(long nativeContext);

        @Override
        public final void deserialize(byte[] bytes) {
            // The byte format is defined entirely in native code; Java only forwards the array and
            // this result's handle.
            nativeDeserialize(nativeContext, bytes);
        }

        @Override
        public final byte[] serialize() {
            return nativeSerialize(nativeContext);
        }

        @Override
        public final void destruct(long nativeContext) {
            // Frees the handle given as the argument, not the stored field, so the caller decides
            // which native context is released.
            nativeDestruct(nativeContext);
        }

        @Override
        public final Recognizer.Result clone() {
            // The clone holds the handle returned by nativeCopy, not this object's handle.
            return new Result(nativeCopy(nativeContext));
        }

        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel source) {
                // The native result is constructed before readFromParcel, so the inherited parcel
                // reading has a handle to restore state onto.
                Result result = new Result(Result.nativeConstruct());
                result.readFromParcel(source);
                return result;
            }
            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };

    }

    /**
     * Setters that write configuration into the native recognizer whose handle is passed;
     * onEnabledChanged and onExtensionChanged below call two of them.
     */
    public native static void detectGlareNativeSet(long nativeContext, boolean value);
    public native static void fullDocumentImageDpiNativeSet(long nativeContext, int value);
    public native static void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] value);
    public native static void returnFullDocumentImageNativeSet(long nativeContext, boolean value);
    public native static void nativeDeserialize(long nativeContext, byte[] message);
    public native static byte[] nativeSerialize(long nativeContext);
    public native static void nativeDestruct(long nativeContext);
    /**
     * The first argument is this recognizer's handle, the second is the result handle of the
     * recognizer whose result is taken over.
     */
    public native static void nativeConsumeResult(long recognizeNativeContext, long recognizeNativeContext1);

    @Override
    public final void consumeResult(Entity entity) {
        // Consuming its own result does nothing, which also avoids passing one object's handles as
        // both arguments.
        if (this == entity)
        {
            return;
        }
        // A null entity also fails this instanceof test, so it raises IllegalArgumentException
        // rather than a NullPointerException.
        if (!(entity instanceof KuwaitIdBackRecognizer))
        {
            throw new IllegalArgumentException("Parameter type has to be KuwaitIdBackRecognizer");
        }

        nativeConsumeResult(nativeContext, entity.result.nativeContext);
    }

    @Override
    public final void deserialize(byte[] data) {
        nativeDeserialize(nativeContext, data);
    }

    @Override
    public final byte[] serialize() {
        return nativeSerialize(nativeContext);
    }

    /**
     * Sets whether the full document image should be returned.
     */
    @Override
    public final void onEnabledChanged(boolean full_document_image_enabled) {
        returnFullDocumentImageNativeSet(this.nativeContext, full_document_image_enabled);
    }

    @Override
    public final KuwaitIdBackRecognizer cloneRecognizer()
    {
        // The copied native recognizer goes through the long constructor, so the clone gets its
        // own Result built from the copy's result handle.
        return new KuwaitIdBackRecognizer(nativeCopy(nativeContext));
    }
    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Never throws CloneNotSupportedException itself; it just returns the cloneRecognizer
        // copy.
        return cloneRecognizer();
    }

    @Override
    public final void onExtensionChanged(ExtensionFactors extension_factors) {
        // The factors are flattened into a float array for the native call; a null argument throws
        // NullPointerException at toArray.
        fullDocumentImageExtensionFactorsNativeSet(nativeContext, extension_factors.toArray());
    }

    @Override
    public final void destruct(long recognizerContext) {
        nativeDestruct(recognizerContext);
    }

    public KuwaitIdBackRecognizer() {
        // The native recognizer is created first, then the handle constructor wires up its Result.
        this(nativeConstruct());
    }

    /**
     * Creates a new KuwaitIdBackRecognizer that wraps the given native context.
     *
     * @param recognizerNativeContext native context of newly created object
     */
    public KuwaitIdBackRecognizer(long recognizerNativeContext) {
        // The result handle is derived from the recognizer handle, so this Result reads the native
        // result attached to this recognizer.
        super(recognizerNativeContext, new Result(Entity.nativeGetNativeResultContext(recognizerNativeContext)));
    }

    public KuwaitIdBackRecognizer(Parcel source, long recognizerNativeContext, byte marker) {
        // Used when unparceling: the same Result wiring as the handle constructor, with the parcel
        // handed to the superclass to restore the remaining state.
        super(recognizerNativeContext, new Result(Entity.nativeGetNativeResultContext(recognizerNativeContext)), source);
    }

    public native static long nativeConstruct();
    public native static long nativeCopy(long nativeContext);

    public static final Parcelable.Creator<KuwaitIdBackRecognizer> CREATOR
            = new Parcelable.Creator<KuwaitIdBackRecognizer>()
    {
        @Override
        public KuwaitIdBackRecognizer createFromParcel(Parcel data)
        {
            // Each unparceled recognizer gets a freshly constructed native context, which the
            // parcel constructor then fills in through the superclass.
            return new KuwaitIdBackRecognizer(data, nativeConstruct(), (byte) 0);
        }

        @Override
        public KuwaitIdBackRecognizer[] newArray(int len)
        {
            return new KuwaitIdBackRecognizer[len];
        }
    };
}
