/*
 * Wraps a native recognizer whose result holds birth and issue dates, driver restrictions, issuing
 * agency, licence number, name and a full document image. The Java object keeps only a native
 * handle, and each operation passes it to a static native method. Every construction path gets a
 * handle first, then builds the nested Result on the result context the native recognizer reports
 * for that handle. The two listener callbacks push option changes to the native side. The static
 * initializer loads the native library on class initialization.
 */
package com.microblink.entities.recognizers.blinkid.colombia;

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

public final class ColombiaDlFrontRecognizer extends Recognizer<ColombiaDlFrontRecognizer.Result> implements EnabledListener, ExtensionListener {
    public static native void nativeDeserialize(long recognizerHandle, byte[] array);
    public static native long nativeConstruct();
    public static native byte[] nativeSerialize(long recognizerHandle);
    public static native long nativeCopy(long recognizerHandle);
    public static native void nativeDestruct(long recognizerHandle);
    public static native void nativeConsumeResult(long recognizerContext, long resultContext);
    public static native void returnFullDocumentImageNativeSet(long recognizerContext, boolean val);
    public static native void fullDocumentImageExtensionFactorsNativeSet(long recognizerContext, float[] val);

    public static native void detectGlareNativeSet(long recognizerContext, boolean val);
    public static native void fullDocumentImageDpiNativeSet(long recognizerContext, int val);

    public ColombiaDlFrontRecognizer() {
        // Creates the native recognizer and delegates to the handle constructor, so both public
        // construction paths finish through the same base call.
        this(ColombiaDlFrontRecognizer.nativeConstruct());
    }

    public ColombiaDlFrontRecognizer(long context) {
        // Result is built on the context that the native recognizer exposes for its result, not on
        // a separately allocated one, so both objects share that native state.
        super(context, new Result(Entity.nativeGetNativeResultContext(context)));
    }

    /** BEGIN OF CREATOR */

    // the byte parameter only sets this constructor's signature apart
    public ColombiaDlFrontRecognizer(Parcel parcel, long context, byte marker) {
        // Same handle and result pairing as the handle constructor, with the parcel additionally
        // passed to the base constructor alongside the freshly allocated handle.
        super(context, new ColombiaDlFrontRecognizer.Result(Entity.nativeGetNativeResultContext(context)), parcel);
    }

    @Override
    public final void deserialize(byte[] bytes) {
        // Loads the bytes into the native recognizer already behind nativeRecognizerContext; no
        // new handle is created.
        nativeDeserialize(nativeRecognizerContext, bytes);
    }

    @Override
    public final byte[] serialize() {
        return nativeSerialize(nativeRecognizerContext);
    }

    @Override
    public final ColombiaDlFrontRecognizer clone() {
        // The copy gets a new native handle from nativeCopy, so the clone and this object never
        // share a handle or a result context.
        return new ColombiaDlFrontRecognizer(nativeCopy(nativeRecognizerContext));
    }

    @Override
    public final void destruct(long nativeHandle) {
        // Frees exactly the handle given as argument, which need not be this object's
        // nativeRecognizerContext.
        nativeDestruct(nativeHandle);
    }

    @Override
    public final void consumeResult(Entity recognizer) {
        // Returns early when asked to consume its own result, where source and target would be one
        // native result.
        if (this == recognizer) {
            return;
        }

        // Rejects other entity types, and null as well, with an IllegalArgumentException before
        // any native call is made.
        if (!(recognizer instanceof ColombiaDlFrontRecognizer)) {
            throw new IllegalArgumentException("Parameter type has to be ColombiaDlFrontRecognizer");
        }
        // Only the other recognizer's result context is passed along with this recognizer's
        // handle.
        nativeConsumeResult(nativeRecognizerContext, recognizer.result.nativeContext);
    }

    public static final Parcelable.Creator<ColombiaDlFrontRecognizer> CREATOR = new Parcelable.Creator<ColombiaDlFrontRecognizer>() {
        public ColombiaDlFrontRecognizer createFromParcel(Parcel parcel) {
            // A native recognizer is created before parceled state is applied; the byte 0 only
            // selects the parcel constructor.
            return new ColombiaDlFrontRecognizer(parcel, ColombiaDlFrontRecognizer.nativeConstruct(), (byte) 0);
        }

        public ColombiaDlFrontRecognizer[] newArray(int size) {
            return new ColombiaDlFrontRecognizer[size];
        }
    };

    @Override
    public final void onEnabledChanged(boolean val) {
        // Sends the enabled flag to the native setting that controls returning the full document
        // image.
        returnFullDocumentImageNativeSet(nativeRecognizerContext, val);
    }

    @Override
    public final void onExtensionChanged(ExtensionFactors val) {
        // The native setter takes a primitive float array, so the factors object is flattened with
        // toArray first.
        fullDocumentImageExtensionFactorsNativeSet(nativeRecognizerContext, val.toArray());
    }

    /**
     * Stores no values in Java fields; every field is read through a static native getter given
     * nativeContext.
     */
    public static final class Result extends Recognizer.Result implements ImageSource {
        public static native void nativeDeserialize(long resultHandle, byte[] array);
        public static native long nativeConstruct();
        public static native byte[] nativeSerialize(long resultHandle);
        public static native long nativeCopy(long resultHandle);
        public static native void nativeDestruct(long resultHandle);
        public static native com.microblink.results.date.DateResult dateOfBirthNativeGet(long nativeContext);
        public static native com.microblink.results.date.DateResult dateOfIssueNativeGet(long nativeContext);
        public static native String driverRestrictionsNativeGet(long nativeContext);
        public static native long fullDocumentImageNativeGet(long nativeContext);
        public static native String issuingAgencyNativeGet(long nativeContext);
        public static native String licenceNumberNativeGet(long nativeContext);
        public static native String nameNativeGet(long nativeContext);

        public Result(long context) {
            super(context);
        }

        /**
         * Returns the image of the whole scanned document
         * @return the image of the whole scanned document
         */
        @Override
        public final Image getImage() {
            long imageContext = fullDocumentImageNativeGet(nativeContext);
            // The native getter returns 0 when no full document image is present, and in that case
            // null is returned instead of an Image.
            if (imageContext != 0) {
                return ImageBuilder.buildImageFromNativeContext(imageContext, true, this);
            } else {
                return null;
            }
        }

        @Override
        public final String toString() {
            return "Colombia Dl Front Recognizer";
        }

        @Override
        public final void deserialize(byte[] bytes) {
            nativeDeserialize(nativeContext, bytes);
        }

        @Override
        public final byte[] serialize() {
            return nativeSerialize(nativeContext);
        }

        @Override
        public final Recognizer.Result clone() {
            // Duplicates the native result, so the clone has its own context.
            return new Result(nativeCopy(nativeContext));
        }

        @Override
        public final void destruct(long nativeHandle) {
            nativeDestruct(nativeHandle);
        }

        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            public Result createFromParcel(Parcel parcel) {
                // The native result is allocated before readFromParcel runs, so that instance
                // method works on an object that already has a context.
                Result object = new Result(Result.nativeConstruct());
                object.readFromParcel(parcel);
                return object;
            }

            public Result[] newArray(int size) {
                return new Result[size];
            }
        };
    }

    static {
        // Loads the native library when the class is initialized, before any of the native methods
        // declared here can be called.
        NativeLibraryLoader.ensureLoaded();
    }
}
