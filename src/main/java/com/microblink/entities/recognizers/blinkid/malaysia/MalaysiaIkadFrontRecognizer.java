/*
 * Wraps a native recognizer for the front side of a Malaysia Ikad document together with its
 * native result, keeping each as a long handle that the Java methods pass to static native
 * functions. Creating a recognizer first obtains a native handle through nativeConstruct or
 * nativeCopy, then fetches the result handle tied to it and wraps that in a Result. Listener
 * callbacks set the full document image options on the native recognizer, and the Result returns
 * that image through getImage. Reading fields, serializing, parceling, cloning and freeing are
 * likewise delegated to native code by handle.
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
 *  Recognizer for Malaysia I kad front side. The {@link Recognizer.Result} of the recognizer is
 * {@link MalaysiaIkadFrontRecognizer.Result}.
 * </p>
 */
public final class MalaysiaIkadFrontRecognizer extends Recognizer<MalaysiaIkadFrontRecognizer.Result> implements EnabledListener, ExtensionListener {

    // The native library has to be loaded before any native method is called.
    static {
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * <p>
     *  This class contains the result of {@link MalaysiaIkadFrontRecognizer}.
     * </p>
     */

    public static final class Result extends Recognizer.Result implements ImageSource {

        /**
         * Wraps a native result handle that already exists; recognizer constructors pass the one
         * looked up from the recognizer's context.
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
            // 0 from the native getter stands for no image and results in null; any other value is
            // built into an Image whose source is this result.
            final long imageContext = fullDocumentImageNativeGet(nativeContext);
            return (imageContext != 0) ? ImageBuilder.buildImageFromNativeContext(imageContext, true, this) : null;
        }

        @Override
        public final String toString() {
            // A constant label; none of the recognized values are included.
            return "Malaysia I Kad Front Recognizer";
        }

        /**
         * All field getters read by this result's handle; most return String, while dateOfExpiry
         * and dateOfBirth return DateResult objects.
         */
        public static native long fullDocumentImageNativeGet(long nativeContext);
        public static native String nameNativeGet(long nativeContext);
        public static native String passportNumberNativeGet(long nativeContext);
        public static native DateResult dateOfExpiryNativeGet(long nativeContext);
        public static native String nationalityNativeGet(long nativeContext);
        public static native DateResult dateOfBirthNativeGet(long nativeContext);
        public static native String genderNativeGet(long nativeContext);
        public static native String addressNativeGet(long nativeContext);
        public static native String sectorNativeGet(long nativeContext);
        public static native String employerNativeGet(long nativeContext);
        public static native String facultyAddressNativeGet(long nativeContext);
        /**
         * The remaining natives handle serialization and lifecycle for the result handle rather
         * than the recognizer handle.
         */
        public static native void nativeDeserialize(long nativeContext, byte[] message);
        public static native byte[] nativeSerialize(long nativeContext);
        public static native void nativeDestruct(long nativeContext);
        public static native long nativeConstruct();
        public static native long nativeCopy(long nativeContext);

        @Override
        public final void deserialize(byte[] bytes) {
            // How these bytes are laid out is decided by the native side; Java only forwards them
            // with the handle.
            nativeDeserialize(nativeContext, bytes);
        }

        @Override
        public final byte[] serialize() {
            return nativeSerialize(nativeContext);
        }

        @Override
        public final void destruct(long nativeContext) {
            // The handle to free comes from the argument, not from this object's field.
            nativeDestruct(nativeContext);
        }

        @Override
        public final Recognizer.Result clone() {
            // The new Result is built on the handle nativeCopy returns, not on this object's
            // handle.
            return new Result(nativeCopy(nativeContext));
        }

        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel source) {
                // Constructing the native result first gives the inherited readFromParcel a handle
                // to restore the parceled state into.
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
     * Setters for the native recognizer's configuration, each keyed by the recognizer handle; the
     * listener callbacks below use the extension factors and return-image setters.
     */
    public native static void detectGlareNativeSet(long nativeContext, boolean value);
    public native static void fullDocumentImageDpiNativeSet(long nativeContext, int value);
    public native static void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] value);
    public native static void returnFullDocumentImageNativeSet(long nativeContext, boolean value);
    public native static void nativeDeserialize(long nativeContext, byte[] message);
    public native static byte[] nativeSerialize(long nativeContext);
    public native static void nativeDestruct(long nativeContext);
    /**
     * Arguments are this recognizer's handle and then the result handle of the recognizer being
     * consumed.
     */
    public native static void nativeConsumeResult(long recognizeNativeContext, long recognizeNativeContext1);

    @Override
    public final void consumeResult(Entity entity) {
        // Consuming its own result is skipped, so one object's handles are never passed as both
        // source and target.
        if (this == entity)
        {
            return;
        }
        // Null also fails instanceof, so it reaches this IllegalArgumentException rather than a
        // NullPointerException.
        if (!(entity instanceof MalaysiaIkadFrontRecognizer))
        {
            throw new IllegalArgumentException("Parameter type has to be MalaysiaIkadFrontRecognizer");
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
    public final MalaysiaIkadFrontRecognizer cloneRecognizer()
    {
        // The copied native recognizer is wrapped through the long constructor, which creates a
        // separate Result from the copy's result handle.
        return new MalaysiaIkadFrontRecognizer(nativeCopy(nativeContext));
    }
    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Returns cloneRecognizer's result; this body itself never throws
        // CloneNotSupportedException.
        return cloneRecognizer();
    }

    @Override
    public final void onExtensionChanged(ExtensionFactors extension_factors) {
        // The factors are turned into a float array for the native setter; null input throws
        // NullPointerException when toArray is called.
        fullDocumentImageExtensionFactorsNativeSet(nativeContext, extension_factors.toArray());
    }

    @Override
    public final void destruct(long recognizerContext) {
        // Destroys the context given as the argument rather than the stored one.
        nativeDestruct(recognizerContext);
    }

    public MalaysiaIkadFrontRecognizer() {
        // Obtains a native recognizer handle first, then lets the handle constructor set up the
        // Result.
        this(nativeConstruct());
    }

    /**
     * Creates a new MalaysiaIkadFrontRecognizer that wraps the given native context.
     *
     * @param recognizerNativeContext native context of newly created object
     */
    public MalaysiaIkadFrontRecognizer(long recognizerNativeContext) {
        // The Result wraps the result handle derived from this recognizer handle, so it views the
        // native result of this same recognizer.
        super(recognizerNativeContext, new Result(Entity.nativeGetNativeResultContext(recognizerNativeContext)));
    }

    public MalaysiaIkadFrontRecognizer(Parcel source, long recognizerNativeContext, byte marker) {
        // Unparceling constructor: identical Result setup, with the parcel forwarded to the
        // superclass so it can restore the remaining state.
        super(recognizerNativeContext, new Result(Entity.nativeGetNativeResultContext(recognizerNativeContext)), source);
    }

    public native static long nativeConstruct();
    public native static long nativeCopy(long nativeContext);

    public static final Parcelable.Creator<MalaysiaIkadFrontRecognizer> CREATOR
            = new Parcelable.Creator<MalaysiaIkadFrontRecognizer>()
    {
        @Override
        public MalaysiaIkadFrontRecognizer createFromParcel(Parcel data)
        {
            // Each unparceled object starts from a freshly constructed native recognizer that the
            // parcel constructor then populates.
            return new MalaysiaIkadFrontRecognizer(data, nativeConstruct(), (byte) 0);
        }

        @Override
        public MalaysiaIkadFrontRecognizer[] newArray(int len)
        {
            return new MalaysiaIkadFrontRecognizer[len];
        }
    };
}
