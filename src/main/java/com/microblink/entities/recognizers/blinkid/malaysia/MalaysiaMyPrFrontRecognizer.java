/*
 * Wraps a native recognizer context for the front of a MyPR card, with its operations delegated to
 * static native methods that take the context handle first. Each constructor route obtains the
 * paired result context through nativeGetNativeResultContext and wraps it in the nested Result: a
 * fresh handle from nativeConstruct, a copy in clone, or a parcel via CREATOR. Listener callbacks
 * set whether the full document image is returned and how it is extended. a(byte[]) and d()
 * exchange recognizer state as bytes. The nested Result reads the full document image from its own
 * handle and declares native getters for personal and address fields, country code and birth date.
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
 * Recognizer for the front side of Malaysian government issued identity card.
 */
public final class MalaysiaMyPrFrontRecognizer extends Recognizer<MalaysiaMyPrFrontRecognizer.Result> implements EnabledListener, ExtensionListener {
    /**
     * Wraps an existing native recognizer context.
     * @param nativeContext
     *      native recognizer context.
     */
    public MalaysiaMyPrFrontRecognizer(long nativeContext) {
        // Reads the result context for this recognizer context before super runs, so the
        // recognizer and its Result are built from the same native handle.
        super(nativeContext, new MalaysiaMyPrFrontRecognizer.Result(nativeGetNativeResultContext(nativeContext)) );
    }

    /**
     * Restores a recognizer from a parcel into the given native context.
     * @param nativeContext
     *      native recognizer context.
     */
    private MalaysiaMyPrFrontRecognizer(Parcel parcel, long nativeContext) {
        super(nativeContext, new MalaysiaMyPrFrontRecognizer.Result(nativeGetNativeResultContext(nativeContext)), parcel);
    }

    /**
     * Creates a default recognizer instance.
     */
    public MalaysiaMyPrFrontRecognizer() {
        // nativeConstruct runs first because the wrapping constructor derives the Result from the
        // handle it returns.
        this(nativeConstruct());
    }

    @Override
    public void onExtensionChanged(ExtensionFactors factors) {
        // toArray flattens the factors into the float array form the native setter accepts.
        fullDocumentImageExtensionFactorsNativeSet(this.a_4, factors.toArray());
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        returnFullDocumentImageNativeSet(this.a_4, enabled);
    }

    @Override
    public MalaysiaMyPrFrontRecognizer clone() {
        // Wraps a nativeCopy of this context, so the clone gets a separate handle and its own
        // derived Result.
        return new MalaysiaMyPrFrontRecognizer(nativeCopy(this.a_4));
    }

    /**
     * Returns early for this itself and throws IllegalArgumentException for any other class. Only
     * another MalaysiaMyPrFrontRecognizer reaches nativeConsumeResult, which receives this context
     * and result.b_3.a_4.
     */
    @Override
    public void a(Entity result) {
        if(this == result) {
            return;
        } else if (!(result instanceof MalaysiaMyPrFrontRecognizer)){
            throw new IllegalArgumentException("Parameter type has to be MalaysiaMyPrFrontRecognizer");
        }

        nativeConsumeResult(this.a_4, result.b_3.a_4);
    }

    @Override
    public void a(byte[] data) {
        nativeDeserialize(this.a_4, data);
    }

    @Override
    public byte[] d() {
        // Returns nativeSerialize output for this context. a(byte[]) feeds such bytes back through
        // nativeDeserialize.
        return nativeSerialize(this.a_4);
    }

    @Override
    public void a(long nativeContext) {
        // The handle to destroy comes from the caller, not from this.a_4.
        nativeDestruct(nativeContext);
    }

    /**
     * Result of scanning the front side of a Malaysian MyPR card.
     */
    public static final class Result extends Recognizer.Result implements ImageSource {

        /**
         * Wraps an existing native result context.
         * @param nativeContext
         *      native result context.
         */
        public Result(long nativeContext) {
            // Passes the handle to super without creating a native result. Callers in this class
            // get it from nativeGetNativeResultContext, nativeCopy or nativeConstruct.
            super(nativeContext);
        }

        @Override
        public Image getImage() {
            // A zero handle means null is returned instead of an Image, so callers have to handle
            // a null image. Any other value is wrapped by ImageBuilder together with this result.
            long imageNativeContext = fullDocumentImageNativeGet(this.a_4);
            if(imageNativeContext != 0) {
                return ImageBuilder.buildImageFromNativeContext(imageNativeContext, true, this);
            } else {
                return null;
            }
        }

        @Override
        public Recognizer.Result clone() {
            // Returns a Result around a copied result handle, so the clone's context is separate
            // from this one.
            return new MalaysiaMyPrFrontRecognizer.Result(nativeCopy(this.a_4));
        }

        @Override
        public void a(byte[] data) {
            nativeDeserialize(this.a_4, data);
        }

        @Override
        public byte[] d() {
            return nativeSerialize(this.a_4);
        }

        @Override
        public void a(long nativeContext) {
            nativeDestruct(nativeContext);
        }

        @Override
        public String toString() {
            return "Malaysia My Pr Front Recognizer";
        }

        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            public Result createFromParcel(Parcel parcel) {
                // Unparceling starts from a new native result context and then hands the parcel to
                // a(parcel), so the restored Result does not reuse a recognizer-derived handle.
                Result r = new Result(nativeConstruct());
                r.a(parcel);
                return r;
            }

            public Result[] newArray(int i) {
                return new Result[i];
            }
        };

        public static native long nativeConstruct();
        public static native void nativeDeserialize(long nativeContext, byte[] bytes);
        public static native byte[] nativeSerialize(long nativeContext);
        public static native void nativeDestruct(long nativeContext);
        public static native long nativeCopy(long nativeContext);
        public static native String fullNameNativeGet(long nativeContext);
        public static native long fullDocumentImageNativeGet(long nativeContext);
        public static native String zipcodeNativeGet(long nativeContext);
        public static native String cityNativeGet(long nativeContext);
        public static native String streetNativeGet(long nativeContext);
        public static native String religionNativeGet(long nativeContext);
        public static native String nricNativeGet(long nativeContext);
        public static native String fullAddressNativeGet(long nativeContext);
        public static native String sexNativeGet(long nativeContext);
        public static native String ownerStateNativeGet(long nativeContext);
        /**
         * Country code getter. Like the other String getters, it reads from the result handle
         * passed in.
         */
        public static native String countryCodeNativeGet(long nativeContext);
        public static native DateResult birthDateNativeGet(long nativeContext);
    }

    /**
     * Parcelable object creator.
     */
    public static final Parcelable.Creator<MalaysiaMyPrFrontRecognizer> CREATOR = new Parcelable.Creator<MalaysiaMyPrFrontRecognizer>() {
        public MalaysiaMyPrFrontRecognizer createFromParcel(Parcel parcel) {
            // The private constructor receives a new native context and the parcel, and derives
            // the Result from that new handle.
            return new MalaysiaMyPrFrontRecognizer(parcel, nativeConstruct());
        }

        public MalaysiaMyPrFrontRecognizer[] newArray(int i) {
            return new MalaysiaMyPrFrontRecognizer[i];
        }
    };

    /**
     * All recognizer native methods except nativeConstruct take the recognizer context handle as
     * their first argument.
     */
    public static native long nativeConstruct();
    public static native byte[] nativeSerialize(long nativeContext);
    public static native void nativeDeserialize(long nativeContext, byte[] bytes);
    public static native void nativeDestruct(long nativeContext);
    public static native long nativeCopy(long nativeContext);
    public static native void detectGlareNativeSet(long nativeContext, boolean enabled);
    public static native void returnFullDocumentImageNativeSet(long nativeContext, boolean extractFace);
    public static native void fullDocumentImageDpiNativeSet(long nativeContext, int dpi);
    public static native void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] factors);
    public static native void nativeConsumeResult(long nativeContext, long otherNativeContext);

    static {
        // Loading happens during class initialization, before any static native method here can be
        // invoked.
        NativeLibraryLoader.ensureLoaded();
    }
}
