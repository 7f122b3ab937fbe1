/*
 * Wraps a native recognizer for the front side of a Malaysia driver license and its native result,
 * both held as long handles that each Java method forwards to static native functions. A
 * recognizer is built by obtaining a native handle from nativeConstruct or nativeCopy, asking
 * Entity for the matching result handle, and wrapping that handle in a Result. The EnabledListener
 * and ExtensionListener callbacks configure the full document image in the native recognizer, and
 * Result.getImage later returns it. Field getters, serialization, parceling, cloning and
 * destruction all go to native code by handle.
 */
package com.microblink.entities.recognizers.blinkid.malaysia;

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
 * <p>
 *  Recognizer for Malaysia Driver License front side. The {@link Recognizer.Result} of the recognizer is
 * {@link MalaysiaDlFrontRecognizer.Result}.
 * </p>
 */
public final class MalaysiaDlFrontRecognizer extends Recognizer<MalaysiaDlFrontRecognizer.Result> implements EnabledListener, ExtensionListener {

    // The native library has to be loaded before any native method is called.
    static {
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * <p>
     *  This class contains the result of {@link MalaysiaDlFrontRecognizer}.
     * </p>
     */

    public static final class Result extends Recognizer.Result implements ImageSource {

        /**
         * Takes an already existing native result handle; the recognizer constructors obtain it
         * from the recognizer's own native context.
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
            // The native getter returns 0 when no image is present, and that case yields null; a
            // nonzero handle becomes an Image with this result recorded as its source.
            final long imageContext = fullDocumentImageNativeGet(nativeContext);
            return (imageContext != 0) ? ImageBuilder.buildImageFromNativeContext(imageContext, true, this) : null;
        }

        @Override
        public final String toString() {
            // Returns only a fixed label, never the recognized data.
            return "Malaysia Dl Front Recognizer";
        }

        /**
         * Each field getter reads from the native result by handle; text fields come back as
         * String, while validFrom and validUntil come back as DateResult objects.
         */
        public static native long fullDocumentImageNativeGet(long nativeContext);
        public static native String identityNumberNativeGet(long nativeContext);
        public static native String nameNativeGet(long nativeContext);
        public static native String dlClassNativeGet(long nativeContext);
        public static native String nationalityNativeGet(long nativeContext);
        public static native DateResult validFromNativeGet(long nativeContext);
        public static native DateResult validUntilNativeGet(long nativeContext);
        public static native String fullAddressNativeGet(long nativeContext);
        public static native String streetNativeGet(long nativeContext);
        public static native String cityNativeGet(long nativeContext);
        public static native String zipcodeNativeGet(long nativeContext);
        public static native String ownerStateNativeGet(long nativeContext);
        /**
         * These serialization and lifecycle functions also take the result handle, not the
         * recognizer handle.
         */
        public static native void nativeDeserialize(long nativeContext, byte[] message);
        public static native byte[] nativeSerialize(long nativeContext);
        public static native void nativeDestruct(long nativeContext);
        public static native long nativeConstruct();
        public static native long nativeCopy(long nativeContext);

        @Override
        public final void deserialize(byte[] bytes) {
            // The bytes are interpreted entirely by native code against this result's handle.
            nativeDeserialize(nativeContext, bytes);
        }

        @Override
        public final byte[] serialize() {
            return nativeSerialize(nativeContext);
        }

        @Override
        public final void destruct(long nativeContext) {
            // Releases the handle passed in rather than the stored field, so whichever context the
            // caller supplies is the one destroyed.
            nativeDestruct(nativeContext);
        }

        @Override
        public final Recognizer.Result clone() {
            // The returned Result wraps the handle from nativeCopy instead of sharing this
            // object's handle.
            return new Result(nativeCopy(nativeContext));
        }

        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel source) {
                // The native result must be constructed before readFromParcel, which then restores
                // the parceled state onto it.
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
     * Each setter writes one configuration value into the native recognizer named by the handle;
     * only the extension factors and the return-image flag are driven from the listener callbacks
     * in this class.
     */
    public native static void detectGlareNativeSet(long nativeContext, boolean value);
    public native static void fullDocumentImageDpiNativeSet(long nativeContext, int value);
    public native static void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] value);
    public native static void returnFullDocumentImageNativeSet(long nativeContext, boolean value);
    public native static void nativeDeserialize(long nativeContext, byte[] message);
    public native static byte[] nativeSerialize(long nativeContext);
    public native static void nativeDestruct(long nativeContext);
    /**
     * Takes this recognizer's handle followed by the other recognizer's result handle.
     */
    public native static void nativeConsumeResult(long recognizeNativeContext, long recognizeNativeContext1);

    @Override
    public final void consumeResult(Entity entity) {
        // Passing itself is a no-op, so the native call never gets a recognizer and its own result
        // as source.
        if (this == entity)
        {
            return;
        }
        // Because null fails instanceof, a null argument ends here with IllegalArgumentException
        // too.
        if (!(entity instanceof MalaysiaDlFrontRecognizer))
        {
            throw new IllegalArgumentException("Parameter type has to be MalaysiaDlFrontRecognizer");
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
    public final MalaysiaDlFrontRecognizer cloneRecognizer()
    {
        // Routing through the long constructor gives the copy a Result built from the copied
        // recognizer's own result handle.
        return new MalaysiaDlFrontRecognizer(nativeCopy(nativeContext));
    }
    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Delegates to cloneRecognizer, so no CloneNotSupportedException arises from this body.
        return cloneRecognizer();
    }

    @Override
    public final void onExtensionChanged(ExtensionFactors extension_factors) {
        // ExtensionFactors.toArray produces the float array the native setter expects; passing
        // null fails with NullPointerException there.
        fullDocumentImageExtensionFactorsNativeSet(nativeContext, extension_factors.toArray());
    }

    @Override
    public final void destruct(long recognizerContext) {
        // Uses the argument, not this object's nativeContext.
        nativeDestruct(recognizerContext);
    }

    public MalaysiaDlFrontRecognizer() {
        // Creates the native recognizer before delegating, so the handle constructor always
        // receives a handle from nativeConstruct.
        this(nativeConstruct());
    }

    /**
     * Creates a new MalaysiaDlFrontRecognizer that wraps the given native context.
     *
     * @param recognizerNativeContext native context of newly created object
     */
    public MalaysiaDlFrontRecognizer(long recognizerNativeContext) {
        // Looking the result up from the recognizer handle ties this Result to the native result
        // owned by this recognizer's context.
        super(recognizerNativeContext, new Result(Entity.nativeGetNativeResultContext(recognizerNativeContext)));
    }

    public MalaysiaDlFrontRecognizer(Parcel source, long recognizerNativeContext, byte marker) {
        // The unparceling path: same handle and Result setup as above, plus the parcel passed to
        // the superclass to restore the rest of the state.
        super(recognizerNativeContext, new Result(Entity.nativeGetNativeResultContext(recognizerNativeContext)), source);
    }

    public native static long nativeConstruct();
    public native static long nativeCopy(long nativeContext);

    public static final Parcelable.Creator<MalaysiaDlFrontRecognizer> CREATOR
            = new Parcelable.Creator<MalaysiaDlFrontRecognizer>()
    {
        @Override
        public MalaysiaDlFrontRecognizer createFromParcel(Parcel data)
        {
            // A new native recognizer is created for every unparceled instance before the parcel
            // contents are applied to it.
            return new MalaysiaDlFrontRecognizer(data, nativeConstruct(), (byte) 0);
        }

        @Override
        public MalaysiaDlFrontRecognizer[] newArray(int len)
        {
            return new MalaysiaDlFrontRecognizer[len];
        }
    };
}
