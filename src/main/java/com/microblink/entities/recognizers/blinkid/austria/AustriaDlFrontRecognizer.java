/*
 * Wraps a native recognizer and its native result object in Java classes, holding each as a long
 * handle and forwarding every operation to a static native method keyed by that handle. The outer
 * recognizer creates or copies its native object, takes the result handle from that object, and
 * passes both to the superclass. The inner Result reads scanned fields and an optional
 * full-document image through that result handle. Listener callbacks push image settings into the
 * native recognizer, and both parcel creators make a fresh native object before any parcel data is
 * read.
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

public final class AustriaDlFrontRecognizer extends Recognizer<AustriaDlFrontRecognizer.Result> implements EnabledListener, ExtensionListener {
    /**
     * Unparcels by allocating a new native recognizer and letting the superclass constructor read
     * the parcel into it; the zero byte only selects the parcel overload.
     */
    public static final Parcelable.Creator<AustriaDlFrontRecognizer> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new AustriaDlFrontRecognizer(parcel, AustriaDlFrontRecognizer.nativeConstruct(), (byte) 0);
        }

        @Override
        public final Object[] newArray(int size) {
            return new AustriaDlFrontRecognizer[size];
        }
    };

    public AustriaDlFrontRecognizer() {
        this(nativeConstruct());
    }

    /**
     * The Result is built around the result handle taken from this same native recognizer, so the
     * two Java objects stay tied to one native object.
     */
    public AustriaDlFrontRecognizer(long nativeContext) {
        super(nativeContext, new AustriaDlFrontRecognizer.Result(nativeGetNativeResultContext(nativeContext)));
    }

    // The byte parameter only distinguishes this constructor; its value is not used.
    public AustriaDlFrontRecognizer(Parcel parcel, long nativeContext, byte ignored) {
        super(nativeContext, new AustriaDlFrontRecognizer.Result(nativeGetNativeResultContext(nativeContext)), parcel);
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
     * Copies the native object and wraps the copy, so the clone gets its result handle from the
     * copy rather than sharing this one.
     */
    @Override
    public final AustriaDlFrontRecognizer clone() {
        return new AustriaDlFrontRecognizer(AustriaDlFrontRecognizer.nativeCopy(this.nativeContext));
    }

    @Override
    public final void deserialize(byte[] data) {
        AustriaDlFrontRecognizer.nativeDeserialize(this.nativeContext, data);
    }

    /**
     * Frees whichever handle is passed in, which need not be this instance's own nativeContext.
     */
    @Override
    public final void destruct(long context) {
        AustriaDlFrontRecognizer.nativeDestruct(context);
    }

    /**
     * Enabling or disabling this listener switches the native full-document image return on or
     * off.
     */
    @Override
    public final void onEnabledChanged(boolean enabled) {
        AustriaDlFrontRecognizer.returnFullDocumentImageNativeSet(this.nativeContext, enabled);
    }

    /**
     * The factors are flattened to a float array before crossing into native code.
     */
    @Override
    public final void onExtensionChanged(ExtensionFactors extensionFactors) {
        AustriaDlFrontRecognizer.fullDocumentImageExtensionFactorsNativeSet(this.nativeContext, extensionFactors.toArray());
    }

    @Override
    public final byte[] serialize() {
        return AustriaDlFrontRecognizer.nativeSerialize(this.nativeContext);
    }

    /**
     * Passing itself does nothing. Any argument that is not an AustriaDlFrontRecognizer, null
     * included, fails the instanceof check and raises IllegalArgumentException. Otherwise the
     * other recognizer's result handle goes to the native consume call together with this handle.
     */
    @Override
    public final void consumeResult(Entity entity) {
        if(this != entity) {
            if(!(entity instanceof AustriaDlFrontRecognizer)) {
                throw new IllegalArgumentException("Parameter type has to be AustriaDlFrontRecognizer");
            }
            AustriaDlFrontRecognizer.nativeConsumeResult(this.nativeContext, entity.result.nativeContext);
        }
    }

    /**
     * Keeps only the native result handle; names, dates, licence data and vehicle categories are
     * read on demand through the static getters and are not cached in Java.
     */
    public static final class Result extends Recognizer.Result implements ImageSource {
        /**
         * The native result is constructed before readFromParcel runs, so the parcel is read into
         * a result that already has a handle.
         */
        public static final Parcelable.Creator<AustriaDlFrontRecognizer.Result> CREATOR = new Parcelable.Creator() {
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

        @Override
        public final Recognizer.Result clone() {
            return new Result(Result.nativeCopy(this.nativeContext));
        }

        public static native DateResult dateOfBirthNativeGet(long nativeContext);

        public static native DateResult dateOfExpiryNativeGet(long nativeContext);

        public static native DateResult dateOfIssueNativeGet(long nativeContext);

        @Override
        public final void deserialize(byte[] data) {
            Result.nativeDeserialize(this.nativeContext, data);
        }

        @Override
        public final void destruct(long context) {
            Result.nativeDestruct(context);
        }

        public static native String firstNameNativeGet(long nativeContext);

        public static native long fullDocumentImageNativeGet(long nativeContext);

        /**
         * A zero image handle means there is no full-document image, so null is returned;
         * otherwise the image is built from the handle with this result passed along.
         */
        @Override
        public final Image getImage() {
            long imageContext = Result.fullDocumentImageNativeGet(this.nativeContext);
            return imageContext == 0L ? null : ImageBuilder.buildImageFromNativeContext(imageContext, true, this);
        }

        public static native String issuingAuthorityNativeGet(long nativeContext);

        public static native String licenceNumberNativeGet(long nativeContext);

        public static native String nameNativeGet(long nativeContext);

        public static native long nativeConstruct();

        public static native long nativeCopy(long nativeContext);

        public static native void nativeDeserialize(long nativeContext, byte[] data);

        public static native void nativeDestruct(long nativeContext);

        public static native byte[] nativeSerialize(long nativeContext);

        public static native String placeOfBirthNativeGet(long nativeContext);

        @Override
        public final byte[] serialize() {
            return Result.nativeSerialize(this.nativeContext);
        }

        /**
         * Returns a fixed label, not any scanned values.
         */
        @Override
        public final String toString() {
            return "Austria Dl Front Recognizer";
        }

        public static native String vehicleCategoriesNativeGet(long nativeContext);
    }

}
