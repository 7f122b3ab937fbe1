/*
 * Wraps the native recognizer whose Result reports itself as "Slovenia Id Front Recognizer". The
 * class keeps no Java-side recognition state and forwards every call to a static native method
 * with a_4 as the handle. Before wrapping, the no-argument constructor, the parcel creator and
 * clone each obtain a handle from nativeConstruct or nativeCopy. That handle is paired with a
 * Result built on the result handle that Entity.nativeGetNativeResultContext returns for it.
 * Listener callbacks configure full document image output, and Result exposes names, dates, sex,
 * nationality and the image through its own native handle.
 */
package com.microblink.entities.recognizers.blinkid.slovenia;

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

public final class SloveniaIdFrontRecognizer extends Recognizer<SloveniaIdFrontRecognizer.Result> implements EnabledListener, ExtensionListener {
    /**
     * Initialised in the static block only after ensureLoaded, so no instance can be unparcelled
     * before the library is present.
     */
    public static final Parcelable.Creator<SloveniaIdFrontRecognizer> CREATOR;

    static {
        // Class initialisation loads the native library once. Without it, every native call here
        // would throw UnsatisfiedLinkError.
        NativeLibraryLoader.ensureLoaded();
        CREATOR = new Parcelable.Creator<SloveniaIdFrontRecognizer>() {
            @Override
            public SloveniaIdFrontRecognizer createFromParcel(Parcel parcel) {
                // A fresh native recognizer is created for each unparcelled instance, and the
                // parcel goes to the superclass constructor; (byte) 0 merely selects this
                // overload.
                return new SloveniaIdFrontRecognizer(parcel, SloveniaIdFrontRecognizer.nativeConstruct(), (byte) 0);
            }

            @Override
            public SloveniaIdFrontRecognizer[] newArray(int size) {
                return new SloveniaIdFrontRecognizer[size];
            }
        };
    }

    public SloveniaIdFrontRecognizer(long nativeContext) {
        // The Result is bound to the result handle of this same native recognizer.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)));
    }

    // the byte parameter only gives this constructor its own signature
    public SloveniaIdFrontRecognizer(Parcel parcel, long nativeContext, byte ignored) {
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
        // Self-consumption is skipped, so a recognizer never merges its result into itself.
        if (this == entity) {
            return;
        }
        if (entity instanceof SloveniaIdFrontRecognizer) {
            // Merges the other recognizer's result, reached as b_3.a_4, into this recognizer
            // through nativeConsumeResult.
            nativeConsumeResult(a_4, entity.b_3.a_4);
            return;
        }
        // Thrown for every other Entity type, and for null, since instanceof fails for it.
        throw new IllegalArgumentException("Parameter type has to be SloveniaIdFrontRecognizer");
    }

    @Override
    public void a(byte[] data) {
        nativeDeserialize(a_4, data);
    }

    @Override
    public void a(long nativeContext) {
        // Frees the handle passed as the argument rather than a_4.
        nativeDestruct(nativeContext);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // Forwards the enabled flag as the native return-full-document-image setting.
        returnFullDocumentImageNativeSet(a_4, enabled);
    }

    @Override
    public void onExtensionChanged(ExtensionFactors extensionFactors) {
        // toArray turns the factors into the float array the native setter takes; a null argument
        // fails here with NullPointerException.
        fullDocumentImageExtensionFactorsNativeSet(a_4, extensionFactors.toArray());
    }

    @Override
    public byte[] d() {
        // The bytes returned here are what a(byte[]) hands to nativeDeserialize to restore state
        // into the existing native object.
        return nativeSerialize(a_4);
    }

    @Override
    public SloveniaIdFrontRecognizer clone() {
        // The clone owns a separate handle from nativeCopy, and its Result is rebuilt from that
        // handle.
        return new SloveniaIdFrontRecognizer(nativeCopy(a_4));
    }

    public static final class Result extends com.microblink.entities.recognizers.Recognizer.Result implements ImageSource {
        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel parcel) {
                // Constructs the native result before a(parcel), so the restored Result already
                // has a handle.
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

        public static native long fullDocumentImageNativeGet(long nativeContext);

        public static native String givenNamesNativeGet(long nativeContext);

        public static native String nationalityNativeGet(long nativeContext);

        public static native long nativeConstruct();

        public static native long nativeCopy(long nativeContext);

        public static native void nativeDeserialize(long nativeContext, byte[] data);

        public static native void nativeDestruct(long nativeContext);

        public static native byte[] nativeSerialize(long nativeContext);

        public static native String sexNativeGet(long nativeContext);

        public static native String surnameNativeGet(long nativeContext);

        public Result(long nativeContext) {
            super(nativeContext);
        }

        @Override
        public com.microblink.entities.recognizers.Recognizer.Result clone() {
            // Copies the native result, so the clone does not share a_4.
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
            return "Slovenia Id Front Recognizer";
        }

        @Override
        public Image getImage() {
            long fullDocumentImageNativeGet = fullDocumentImageNativeGet(a_4);
            // A handle of 0 stands for no image and yields null. A non-zero handle is wrapped by
            // ImageBuilder along with this Result.
            if (fullDocumentImageNativeGet != 0) {
                return ImageBuilder.buildImageFromNativeContext(fullDocumentImageNativeGet, true,  this);
            }
            return null;
        }
    }

    public SloveniaIdFrontRecognizer() {
        // Builds a new native recognizer and delegates to the long constructor, which also
        // attaches the Result.
        this(nativeConstruct());
    }
}
