/*
 * Wraps the native recognizer whose Result reports itself as "Slovakia Id Front Recognizer". Each
 * operation forwards a_4 to a static native method, so no recognition logic runs in Java. The
 * no-argument constructor, the parcel creator and clone each get a native handle first, from
 * nativeConstruct or nativeCopy. Each constructor then pairs that handle with a Result built from
 * Entity.nativeGetNativeResultContext on the same handle. The listener callbacks push full
 * document image settings to the native side, and Result reads the extracted fields and the image
 * back through its own handle.
 */
package com.microblink.entities.recognizers.blinkid.slovakia;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.image.Image;
import com.microblink.image.ImageBuilder;
import com.microblink.results.date.DateResult;

import app.recognizer.image.ImageSource;
import app.recognizer.callback.EnabledListener;
import app.recognizer.callback.extension.ExtensionFactors;
import app.recognizer.callback.extension.ExtensionListener;
import sdk.core.loader.NativeLibraryLoader;

public final class SlovakiaIdFrontRecognizer extends Recognizer<SlovakiaIdFrontRecognizer.Result> implements EnabledListener, ExtensionListener {
    /**
     * Assigned inside the static block after ensureLoaded, so the native library is loaded before
     * any instance can be unparcelled.
     */
    public static final Parcelable.Creator<SlovakiaIdFrontRecognizer> CREATOR;

    static {
        // Runs once when the class is initialised. JNI methods throw UnsatisfiedLinkError when
        // their library is not loaded, so this must come before any native call made by this
        // class.
        NativeLibraryLoader.ensureLoaded();
        CREATOR = new Parcelable.Creator<SlovakiaIdFrontRecognizer>() {
            @Override
            public SlovakiaIdFrontRecognizer createFromParcel(Parcel parcel) {
                // Each unparcelled recognizer gets a brand-new native object, and the parcel goes
                // to the superclass constructor; the (byte) 0 only selects this overload.
                return new SlovakiaIdFrontRecognizer(parcel, SlovakiaIdFrontRecognizer.nativeConstruct(), (byte) 0);
            }

            @Override
            public SlovakiaIdFrontRecognizer[] newArray(int size) {
                return new SlovakiaIdFrontRecognizer[size];
            }
        };
    }

    public SlovakiaIdFrontRecognizer(long nativeContext) {
        // The Result comes from the result handle that belongs to nativeContext, so the recognizer
        // and its Result reach the same native object.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)));
    }

    // the byte parameter only gives this constructor its own signature
    public SlovakiaIdFrontRecognizer(Parcel parcel, long nativeContext, byte ignored) {
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)), parcel);
    }

    public static native void detectGlareNativeSet(long nativeContext, boolean detectGlare);

    public static native void fullDocumentImageDpiNativeSet(long nativeContext, int dpi);

    public static native void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] extensionFactors);

    public static native long nativeConstruct();

    public static native void nativeConsumeResult(long nativeContext, long otherNativeContext);

    public static native long nativeCopy(long nativeContext);

    public static native void nativeDeserialize(long nativeContext, byte[] data);

    public static native void nativeDestruct(long nativeContext);

    public static native byte[] nativeSerialize(long nativeContext);

    public static native void returnFullDocumentImageNativeSet(long nativeContext, boolean returnFullDocumentImage);

    @Override
    public void a(Entity entity) {
        // A recognizer never consumes its own result. Otherwise the other recognizer's b_3.a_4 is
        // merged into this one through nativeConsumeResult.
        if (this == entity) {
            return;
        }
        if (entity instanceof SlovakiaIdFrontRecognizer) {
            nativeConsumeResult(a_4, entity.b_3.a_4);
            return;
        }
        // Any other Entity type ends here with IllegalArgumentException. So does null, because
        // instanceof is false for it.
        throw new IllegalArgumentException("Parameter type has to be SlovakiaIdFrontRecognizer");
    }

    @Override
    public void a(byte[] data) {
        nativeDeserialize(a_4, data);
    }

    @Override
    public void a(long nativeContext) {
        // Destroys the handle given as the argument, not a_4, so the caller decides which native
        // object is released.
        nativeDestruct(nativeContext);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // The enabled flag is forwarded as the native setting that decides whether a full document
        // image is returned, which is the image Result.getImage reads.
        returnFullDocumentImageNativeSet(a_4, enabled);
    }

    @Override
    public void onExtensionChanged(ExtensionFactors extensionFactors) {
        // A null extensionFactors throws NullPointerException at toArray, before any native call
        // is made.
        fullDocumentImageExtensionFactorsNativeSet(a_4, extensionFactors.toArray());
    }

    @Override
    public byte[] d() {
        return nativeSerialize(a_4);
    }

    @Override
    public SlovakiaIdFrontRecognizer clone() {
        // The clone wraps a fresh handle from nativeCopy, not a_4, and its Result is derived anew
        // from that copy.
        return new SlovakiaIdFrontRecognizer(nativeCopy(a_4));
    }

    public static final class Result extends com.microblink.entities.recognizers.Recognizer.Result implements ImageSource {
        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel parcel) {
                // The native result is constructed first, so the new Result already holds a handle
                // when a(parcel) runs on it.
                Result result = new Result(Result.nativeConstruct());
                result.a(parcel);
                return result;
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };

        public static native DateResult dateOfBirthNativeGet(long nativeContext);

        public static native DateResult dateOfExpiryNativeGet(long nativeContext);

        public static native DateResult dateOfIssueNativeGet(long nativeContext);

        public static native String documentNumberNativeGet(long nativeContext);

        public static native String firstNameNativeGet(long nativeContext);

        public static native long fullDocumentImageNativeGet(long nativeContext);

        public static native String issuedByNativeGet(long nativeContext);

        public static native String lastNameNativeGet(long nativeContext);

        public static native String nationalityNativeGet(long nativeContext);

        public static native long nativeConstruct();

        public static native long nativeCopy(long nativeContext);

        public static native void nativeDeserialize(long nativeContext, byte[] data);

        public static native void nativeDestruct(long nativeContext);

        public static native byte[] nativeSerialize(long nativeContext);

        public static native String personalNumberNativeGet(long nativeContext);

        public static native String sexNativeGet(long nativeContext);

        public Result(long nativeContext) {
            super(nativeContext);
        }

        @Override
        public com.microblink.entities.recognizers.Recognizer.Result clone() {
            return new Result(nativeCopy(a_4));
        }

        @Override
        public byte[] d() {
            return nativeSerialize(a_4);
        }

        @Override
        public void a(byte[] data) {
            nativeDeserialize(a_4, data);
        }

        @Override
        public void a(long nativeContext) {
            nativeDestruct(nativeContext);
        }

        @Override
        public String toString() {
            return "Slovakia Id Front Recognizer";
        }

        @Override
        public Image getImage() {
            // A handle of 0 means there is no image, and null is returned. Any other value is
            // wrapped by ImageBuilder together with this Result.
            long fullDocumentImageNativeGet = fullDocumentImageNativeGet(a_4);
            if (fullDocumentImageNativeGet != 0) {
                return ImageBuilder.buildImageFromNativeContext(fullDocumentImageNativeGet, true,  this);
            }
            return null;
        }
    }

    public SlovakiaIdFrontRecognizer() {
        this(nativeConstruct());
    }
}
