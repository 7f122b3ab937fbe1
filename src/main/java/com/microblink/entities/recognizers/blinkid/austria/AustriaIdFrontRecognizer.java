/*
 * Wraps a native ID-card recognizer and its native result in Java objects that carry only long
 * handles, with every call forwarded to a static native method. Construction, copying and
 * unparcelling all create or copy the native recognizer first and then take its result handle to
 * build the Result. Listener callbacks change full-document image settings on the native side. The
 * Result reads the document number, names, sex, date of birth and image straight from native code
 * on each call.
 */
package com.microblink.entities.recognizers.blinkid.austria;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.image.Image;
import com.microblink.image.ImageBuilder;
import com.microblink.results.date.DateResult;

import sdk.core.loader.NativeLibraryLoader;
import app.recognizer.callback.EnabledListener;
import app.recognizer.callback.extension.ExtensionFactors;
import app.recognizer.callback.extension.ExtensionListener;
import app.recognizer.image.ImageSource;

public final class AustriaIdFrontRecognizer extends Recognizer<AustriaIdFrontRecognizer.Result> implements EnabledListener, ExtensionListener {
    /**
     * A new native recognizer is allocated before the superclass constructor reads the parcel, and
     * the zero byte only picks this overload over the handle-only one.
     */
    public static final Parcelable.Creator<AustriaIdFrontRecognizer> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new AustriaIdFrontRecognizer(parcel, AustriaIdFrontRecognizer.nativeConstruct(), (byte) 0);
        }

        @Override
        public final Object[] newArray(int size) {
            return new AustriaIdFrontRecognizer[size];
        }
    };

    public AustriaIdFrontRecognizer() {
        this(nativeConstruct());
    }

    /**
     * The Result wraps the result handle obtained from the given native recognizer, so both
     * objects refer to the same native object.
     */
    public AustriaIdFrontRecognizer(long nativeContext) {
        super(nativeContext, new AustriaIdFrontRecognizer.Result(nativeGetNativeResultContext(nativeContext)));
    }

    // The byte parameter only distinguishes this constructor; its value is not used.
    public AustriaIdFrontRecognizer(Parcel parcel, long nativeContext, byte ignored) {
        super(nativeContext, new AustriaIdFrontRecognizer.Result(nativeGetNativeResultContext(nativeContext)), parcel);
    }

    public static native void detectGlareNativeSet(long nativeContext, boolean detectGlare);

    public static native void fullDocumentImageDpiNativeSet(long nativeContext, int dpi);

    public static native void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] factors);

    public static native long nativeConstruct();

    public static native void nativeConsumeResult(long nativeContext, long resultContext);

    public static native long nativeCopy(long nativeContext);

    public static native void nativeDeserialize(long nativeContext, byte[] data);

    public static native void nativeDestruct(long nativeContext);

    public static native byte[] nativeSerialize(long nativeContext);

    public static native void returnFullDocumentImageNativeSet(long nativeContext, boolean enabled);

    // Makes sure the native library is loaded before any native method is called.
    static {
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * The clone wraps a native copy and fetches its own result handle from that copy.
     */
    @Override
    public final AustriaIdFrontRecognizer clone() {
        return new AustriaIdFrontRecognizer(AustriaIdFrontRecognizer.nativeCopy(this.nativeContext));
    }

    @Override
    public final void deserialize(byte[] data) {
        AustriaIdFrontRecognizer.nativeDeserialize(this.nativeContext, data);
    }

    /**
     * Releases the handle given as the argument, not necessarily this object's nativeContext.
     */
    @Override
    public final void destruct(long context) {
        AustriaIdFrontRecognizer.nativeDestruct(context);
    }

    /**
     * Toggling the listener turns returning the native full-document image on or off.
     */
    @Override
    public final void onEnabledChanged(boolean enabled) {
        AustriaIdFrontRecognizer.returnFullDocumentImageNativeSet(this.nativeContext, enabled);
    }

    /**
     * Converts the factors to a float array for the native setter.
     */
    @Override
    public final void onExtensionChanged(ExtensionFactors extensionFactors) {
        AustriaIdFrontRecognizer.fullDocumentImageExtensionFactorsNativeSet(this.nativeContext, extensionFactors.toArray());
    }

    @Override
    public final byte[] serialize() {
        return AustriaIdFrontRecognizer.nativeSerialize(this.nativeContext);
    }

    /**
     * Consuming from itself is a no-op. A null or differently typed argument fails instanceof and
     * throws IllegalArgumentException; otherwise the other recognizer's result handle is passed to
     * native code with this handle.
     */
    @Override
    public final void consumeResult(Entity entity) {
        if(this != entity) {
            if(!(entity instanceof AustriaIdFrontRecognizer)) {
                throw new IllegalArgumentException("Parameter type has to be AustriaIdFrontRecognizer");
            }
            AustriaIdFrontRecognizer.nativeConsumeResult(this.nativeContext, entity.result.nativeContext);
        }
    }

    /**
     * Stores no field values in Java; each getter takes the native result handle and returns a
     * fresh value from native code.
     */
    public static final class Result extends Recognizer.Result implements ImageSource {
        /**
         * Creates the native result before calling readFromParcel, so the parcel contents are read
         * into a result that already has a handle.
         */
        public static final Parcelable.Creator<AustriaIdFrontRecognizer.Result> CREATOR = new Parcelable.Creator() {
            @Override
            public final Object createFromParcel(Parcel parcel) {
                Result result = new Result(Result.nativeConstruct());
                result.readFromParcel(parcel);
                return result;
            }

            @Override
            public final Object[] newArray(int size) {
                return new Result[size];
            }
        };

        public Result(long nativeContext) {
            super(nativeContext);
        }

        /**
         * Native copy gives the clone a separate handle from this result.
         */
        @Override
        public final Recognizer.Result clone() {
            return new Result(Result.nativeCopy(this.nativeContext));
        }

        public static native DateResult dateOfBirthNativeGet(long nativeContext);

        @Override
        public final void deserialize(byte[] data) {
            Result.nativeDeserialize(this.nativeContext, data);
        }

        @Override
        public final void destruct(long context) {
            Result.nativeDestruct(context);
        }

        public static native String documentNumberNativeGet(long nativeContext);

        public static native long fullDocumentImageNativeGet(long nativeContext);

        public static native String givenNameNativeGet(long nativeContext);

        /**
         * Returns null when the native image handle is zero; otherwise it builds an Image from
         * that handle and passes this result along.
         */
        @Override
        public final Image getImage() {
            long imageContext = Result.fullDocumentImageNativeGet(this.nativeContext);
            return imageContext == 0L ? null : ImageBuilder.buildImageFromNativeContext(imageContext, true, this);
        }

        public static native long nativeConstruct();

        public static native long nativeCopy(long nativeContext);

        public static native void nativeDeserialize(long nativeContext, byte[] data);

        public static native void nativeDestruct(long nativeContext);

        public static native byte[] nativeSerialize(long nativeContext);

        @Override
        public final byte[] serialize() {
            return Result.nativeSerialize(this.nativeContext);
        }

        public static native String sexNativeGet(long nativeContext);

        public static native String surnameNativeGet(long nativeContext);

        /**
         * The label is constant and does not include recognized data.
         */
        @Override
        public final String toString() {
            return "Austria Id Front Recognizer";
        }
    }

}
