/*
 * Wraps the native recognizer whose Result reports itself as "Slovenia Id Back Recognizer". Every
 * Java method is a thin forwarder that passes a_4 to a static native method. A recognizer is
 * always paired with a Result made from the result handle that Entity.nativeGetNativeResultContext
 * gives for the recognizer's own handle. The no-argument constructor, the parcel creator and clone
 * obtain that handle from nativeConstruct or nativeCopy. Settings reach the native side through
 * the EnabledListener and ExtensionListener callbacks, and extracted values, including an MRZ
 * result handle, are read back through Result's static getters.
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

public final class SloveniaIdBackRecognizer extends Recognizer<SloveniaIdBackRecognizer.Result> implements EnabledListener, ExtensionListener {
    /**
     * Set only in the static block, after the native library has been loaded.
     */
    public static final Parcelable.Creator<SloveniaIdBackRecognizer> CREATOR;

    static {
        // Must run before any native method of this class is called. An unloaded JNI library makes
        // those calls throw UnsatisfiedLinkError.
        NativeLibraryLoader.ensureLoaded();
        CREATOR = new Parcelable.Creator<SloveniaIdBackRecognizer>() {
            @Override
            public SloveniaIdBackRecognizer createFromParcel(Parcel parcel) {
                // Unparcelling always starts from a new native recognizer, and the parcel itself
                // is handed to the superclass constructor; (byte) 0 only picks this constructor.
                return new SloveniaIdBackRecognizer(parcel, SloveniaIdBackRecognizer.nativeConstruct(), (byte) 0);
            }

            @Override
            public SloveniaIdBackRecognizer[] newArray(int size) {
                return new SloveniaIdBackRecognizer[size];
            }
        };
    }

    public SloveniaIdBackRecognizer(long nativeContext) {
        // The result handle is looked up from nativeContext, so this Result and the recognizer
        // share one native object.
        super(nativeContext, new SloveniaIdBackRecognizer.Result(Entity.nativeGetNativeResultContext(nativeContext)));
    }

    // the byte parameter only gives this constructor its own signature
    public SloveniaIdBackRecognizer(Parcel parcel, long nativeContext, byte ignored) {
        super(nativeContext, new SloveniaIdBackRecognizer.Result(Entity.nativeGetNativeResultContext(nativeContext)), parcel);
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
        // Passing the recognizer itself does nothing, so it cannot consume its own result.
        if (this == entity) {
            return;
        }
        if (entity instanceof SloveniaIdBackRecognizer) {
            // The other recognizer's b_3.a_4 is merged into this one's native state.
            nativeConsumeResult(a_4, entity.b_3.a_4);
            return;
        }
        // Reached for any other Entity subtype and for null.
        throw new IllegalArgumentException("Parameter type has to be SloveniaIdBackRecognizer");
    }

    @Override
    public void a(byte[] data) {
        nativeDeserialize(a_4, data);
    }

    @Override
    public void a(long nativeContext) {
        // Releases the handle that was passed in, which need not be a_4.
        nativeDestruct(nativeContext);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // Turns the return of the full document image on or off in native code, matching the
        // enabled flag.
        returnFullDocumentImageNativeSet(a_4, enabled);
    }

    @Override
    public void onExtensionChanged(ExtensionFactors extensionFactors) {
        // The factors are copied into a float array by toArray before the native call; passing
        // null throws NullPointerException first.
        fullDocumentImageExtensionFactorsNativeSet(a_4, extensionFactors.toArray());
    }

    @Override
    public byte[] d() {
        // Produces the bytes that a(byte[]) later restores with nativeDeserialize.
        return nativeSerialize(a_4);
    }

    @Override
    public SloveniaIdBackRecognizer clone() {
        // The copy gets its own native handle from nativeCopy and a Result derived from that
        // handle, not from a_4.
        return new SloveniaIdBackRecognizer(nativeCopy(a_4));
    }

    public static final class Result extends com.microblink.entities.recognizers.Recognizer.Result implements ImageSource {
        public static final Parcelable.Creator<SloveniaIdBackRecognizer.Result> CREATOR = new Parcelable.Creator<SloveniaIdBackRecognizer.Result>() {
            @Override
            public SloveniaIdBackRecognizer.Result createFromParcel(Parcel parcel) {
                // A native result is built before a(parcel), so the object being restored already
                // has a handle.
                SloveniaIdBackRecognizer.Result result = new SloveniaIdBackRecognizer.Result(SloveniaIdBackRecognizer.Result.nativeConstruct());
                result.a(parcel);
                return result;
            }

            @Override
            public SloveniaIdBackRecognizer.Result[] newArray(int size) {
                return new SloveniaIdBackRecognizer.Result[size];
            }
        };

        public Result(long nativeContext) {
            super(nativeContext);
        }

        public static native String addressNativeGet(long nativeContext);

        public static native String administrativeUnitNativeGet(long nativeContext);

        public static native DateResult dateOfIssueNativeGet(long nativeContext);

        public static native long fullDocumentImageNativeGet(long nativeContext);

        /**
         * Returns the MRZ result as a native handle (a long), not as a Java object.
         */
        public static native long mrzResultNativeGet(long nativeContext);

        public static native long nativeConstruct();

        public static native long nativeCopy(long nativeContext);

        public static native void nativeDeserialize(long nativeContext, byte[] data);

        public static native void nativeDestruct(long nativeContext);

        public static native byte[] nativeSerialize(long nativeContext);

        @Override
        public com.microblink.entities.recognizers.Recognizer.Result clone() {
            // Clones by copying the native result, giving the clone a separate handle.
            return new SloveniaIdBackRecognizer.Result(nativeCopy(a_4));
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
            return "Slovenia Id Back Recognizer";
        }

        @Override
        public Image getImage() {
            long fullDocumentImageNativeGet = fullDocumentImageNativeGet(a_4);
            // A handle of 0 is treated as no image and gives null. Otherwise ImageBuilder wraps
            // the handle, with this Result passed along.
            if (fullDocumentImageNativeGet != 0) {
                return ImageBuilder.buildImageFromNativeContext(fullDocumentImageNativeGet, true,  this);
            }
            return null;
        }
    }

    public SloveniaIdBackRecognizer() {
        // Creates a new native recognizer and goes through the long constructor, which also builds
        // the matching Result.
        this(nativeConstruct());
    }
}
