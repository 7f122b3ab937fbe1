/*
 * Wraps a native recognizer for the front of a Czechia identity card behind the Java Recognizer
 * and Parcelable contracts, with a nested Result wrapping a native result context. Each operation
 * hands a long handle to a static native method: nativeHandle for the recognizer,
 * nativeResultContext for its result. Constructors look up the result context from the
 * recognizer's native context and give both to the superclass. The static initializer loads the
 * native library before any native method can run. The enabled and extension-factor callbacks push
 * their new values straight into the native recognizer.
 */
package com.microblink.entities.recognizers.blinkid.czechia;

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
 * Scans front side of Czechia ID.
 */
public final class CzechiaIdFrontRecognizer extends Recognizer<CzechiaIdFrontRecognizer.Result> implements
        EnabledListener,
        ExtensionListener {
    /**
     * Result obtained from {@link CzechiaIdFrontRecognizer}.
     */
    public static final class Result extends Recognizer.Result implements ImageSource {

        /**
         * Rebuilds a Result from a parcel by first constructing a fresh native result context and
         * only then reading the parcel into it, so readFromParcel always has a native target.
         */
        public static final Parcelable.Creator<Result> CREATOR = new Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel in) {
                Result result = new Result(nativeConstruct());

                result.readFromParcel(in);
                return result;
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };

        /**
         * Does not create native state itself; the caller supplies the handle, for example from
         * nativeConstruct, nativeCopy or the recognizer's result context.
         */
        public Result(long nativeContext) {
            super(nativeContext);
        }

        public static native long nativeConstruct();

        public static native void nativeDestruct(long nativeContext);

        public static native byte[] nativeSerialize(long nativeContext);

        public static native void nativeDeserialize(long nativeContext, byte[] data);

        public static native long nativeCopy(long nativeContext);

        @Override
        public void destruct(long nativeContext) {
            nativeDestruct(nativeContext);
        }

        @Override
        public byte[] serialize() {
            return nativeSerialize(this.nativeResultContext);
        }

        @Override
        public void deserialize(byte[] serialized) {
            nativeDeserialize(this.nativeResultContext, serialized);
        }

        /**
         * Builds the clone around the handle returned by nativeCopy rather than around this
         * object's nativeResultContext.
         */
        @Override
        public Recognizer.Result clone() {
            return new Result(nativeCopy(this.nativeResultContext));
        }

        public static native String documentNumberNativeGet(long nativeContext);

        public static native DateResult dateOfIssueNativeGet(long nativeContext);

        public static native DateResult dateOfExpiryNativeGet(long nativeContext);

        public static native String sexNativeGet(long nativeContext);

        public static native String surnameNativeGet(long nativeContext);

        public static native String givenNamesNativeGet(long nativeContext);

        public static native DateResult dateOfBirthNativeGet(long nativeContext);

        public static native String placeOfBirthNativeGet(long nativeContext);

        public static native long fullDocumentImageNativeGet(long nativeContext);

        /**
         * {@inheritDoc}
         * <p>
         * Returns {@code null} when no full document image is available.
         */
        @Override
        public Image getImage() {
            // A zero handle from the native getter means no full document image is available; any
            // nonzero handle is wrapped by ImageBuilder with this Result passed as the image
            // source.
            long fullDocumentImageNativeGet = fullDocumentImageNativeGet(this.nativeResultContext);
            if (fullDocumentImageNativeGet != 0L) {
                return ImageBuilder.buildImageFromNativeContext(fullDocumentImageNativeGet, true, this);
            }
            return null;
        }

        @Override
        public String toString() {
            // Returns a fixed label, not a summary of the scanned field values.
            return "Czechia Id Front Recognizer";
        }
    }

    static {
        // be sure that native library is loaded
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * Recognizer-level native operations take the recognizer's nativeHandle, which is separate
     * from the result context used by the nested Result's methods of the same names.
     */
    public static native long nativeConstruct();

    public static native void nativeDestruct(long nativeContext);

    public static native byte[] nativeSerialize(long nativeContext);

    public static native void nativeDeserialize(long nativeContext, byte[] data);

    public static native long nativeCopy(long nativeContext);

    /**
     * Takes two handles: the destination recognizer and the source's result context.
     */
    public static native void nativeConsumeResult(long destination, long source);

    public static native void returnFullDocumentImageNativeSet(
            long nativeContext, boolean newValue);

    public static native void fullDocumentImageDpiNativeSet(
            long nativeContext, int newValue);

    public static native void detectGlareNativeSet(
            long nativeContext, boolean newValue);

    public static native void fullDocumentImageExtensionFactorsNativeSet(
            long nativeContext, float[] newValue);

    /**
     * Creates a new recognizer backed by a newly constructed native instance.
     */
    public CzechiaIdFrontRecognizer() {
        // Creates the native recognizer first, then delegates so the result context is derived
        // along the same path as for any existing handle.
        this(nativeConstruct());
    }

    /**
     * Creates a recognizer around an existing native context.
     *
     * @param nativeContext Context to native recognizer instance.
     */
    public CzechiaIdFrontRecognizer(long nativeContext) {
        // The result context is looked up from nativeContext before the superclass constructor
        // runs, so nativeContext must already be a live native recognizer handle.
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)));
    }

    /**
     * This constructor is called from parcelable creator.
     *
     * @param in Parcel with which you create recognizer.
     */
    public CzechiaIdFrontRecognizer(Parcel in, long nativeContext, byte ignored) {
        // Like the handle constructor but also passes the parcel to the superclass; the byte
        // parameter only selects this signature and its value is never read.
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)), in);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void destruct(long nativeContext) {
        nativeDestruct(nativeContext);
    }

    @Override
    public byte[] serialize() {
        return nativeSerialize(this.nativeHandle);
    }

    @Override
    public void deserialize(byte[] serialized) {
        nativeDeserialize(this.nativeHandle, serialized);
    }

    @Override
    public void consumeResult(Entity source) {
        // Consuming its own result does nothing; any other source must be a
        // CzechiaIdFrontRecognizer, otherwise IllegalArgumentException is thrown before any native
        // call.
        if (this != source) {
            if (!(source instanceof CzechiaIdFrontRecognizer)) {
                throw new IllegalArgumentException("Parameter type has to be CzechiaIdFrontRecognizer");
            }
            // Passes the source's result context, not its recognizer handle, into this
            // recognizer's native state.
            nativeConsumeResult(this.nativeHandle, source.result.nativeResultContext);
        }
    }

    @Override
    public CzechiaIdFrontRecognizer copy() {
        // The copy wraps a natively copied recognizer, and its constructor derives a new Result
        // from that copied context.
        return new CzechiaIdFrontRecognizer(nativeCopy(this.nativeHandle));
    }

    @Override
    public void onEnabledChanged(boolean newValue) {
        // Enabling or disabling switches whether the native recognizer returns the full document
        // image.
        returnFullDocumentImageNativeSet(this.nativeHandle, newValue);
    }

    @Override
    public void onExtensionChanged(ExtensionFactors newValue) {
        // Extension factors are flattened to a float array before crossing into native code.
        fullDocumentImageExtensionFactorsNativeSet(this.nativeHandle, newValue.toArray());
    }

    /**
     * @see Object#clone()
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy, so the clone is built from nativeCopy rather than from a
        // field-by-field copy; no CloneNotSupportedException is thrown here.
        return copy();
    }

    /**
     * Parcel creator.
     */
    public static final Parcelable.Creator<CzechiaIdFrontRecognizer> CREATOR = new Creator<CzechiaIdFrontRecognizer>() {
        @Override
        public CzechiaIdFrontRecognizer createFromParcel(Parcel in) {
            // Each unparceled recognizer gets a newly constructed native instance; the zero byte
            // only picks the parcel constructor.
            return new CzechiaIdFrontRecognizer(in, nativeConstruct(), (byte) 0);
        }

        @Override
        public CzechiaIdFrontRecognizer[] newArray(int size) {
            return new CzechiaIdFrontRecognizer[size];
        }
    };
}
