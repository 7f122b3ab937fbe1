/*
 * Gives Java code control of a native recognizer for one document side: creating, copying,
 * serializing, parcelling and configuring it through a long handle kept in the inherited
 * nativeContext. Each Java method forwards that handle to a static native method. The nested
 * Result reads extracted dates, names, numbers and the full document image straight from a native
 * result handle, so it keeps no field values of its own. The constructors pair each recognizer
 * with the result handle that nativeGetNativeResultContext returns for it. A static block loads
 * the native library at class initialization, and the two listener callbacks forward image
 * settings to native setters.
 */
package com.microblink.entities.recognizers.blinkid.germany;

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

public final class GermanyDlFrontRecognizer extends Recognizer<GermanyDlFrontRecognizer.Result>
  implements EnabledListener, ExtensionListener {
    /**
     * Parcel restoration creates a brand-new native object with nativeConstruct and gives it,
     * along with the parcel, to the marker constructor.
     */
    public static final Parcelable.Creator<GermanyDlFrontRecognizer> CREATOR = new Parcelable.Creator<GermanyDlFrontRecognizer>() {
        @Override
        public final GermanyDlFrontRecognizer createFromParcel(Parcel parcel) {
            return new GermanyDlFrontRecognizer(parcel, nativeConstruct(), (byte) 0);
        }

        @Override
        public final GermanyDlFrontRecognizer[] newArray(int size) {
            return new GermanyDlFrontRecognizer[size];
        }
    };

    public static native long nativeConstruct();

    /**
     * The public no-argument path allocates a native object and reuses the handle constructor so
     * the Result is attached in one place.
     */
    public GermanyDlFrontRecognizer() {
        this(nativeConstruct());
    }

    public static native long nativeCopy(long context);

    @Override
    public final GermanyDlFrontRecognizer clone() {
        // The native side makes the copy, and the handle constructor gives it a Result wrapper of
        // its own rather than this object's.
        return new GermanyDlFrontRecognizer(nativeCopy(nativeContext));
    }

    public static native void nativeDeserialize(long context, byte[] bytes);

    @Override
    public final void deserialize(byte[] bytes) {
        nativeDeserialize(nativeContext, bytes);
    }

    public static native void nativeDestruct(long context);

    @Override
    public final void destruct(long context) {
        // Releases whatever handle the caller supplies, which need not be this object's
        // nativeContext.
        nativeDestruct(context);
    }

    public static native void nativeConsumeResult(long context, long entityContext);

    @Override
    public final void consumeResult(Entity entity) {
        // Self-consumption is skipped so a native object never merges its own result into itself.
        if (this == entity) return;

        // Only the same recognizer type is accepted; others fail with IllegalArgumentException
        // before anything reaches native code.
        if (!(entity instanceof GermanyDlFrontRecognizer)) {
            throw new IllegalArgumentException(
              "Parameter type has to be GermanyDlFrontRecognizer");
        }

        // The other recognizer's result handle, not its recognizer handle, is what the native
        // merge receives.
        nativeConsumeResult(nativeContext, entity.result.nativeContext);
    }

    public static native byte[] nativeSerialize(long context);

    @Override
    public final byte[] serialize() {
        return nativeSerialize(nativeContext);
    }

    /**
     * Java view of the native result; it implements ImageSource so getImage can expose the full
     * document image.
     */
    public static final class Result extends Recognizer.Result implements ImageSource {
        public static final Parcelable.Creator<GermanyDlFrontRecognizer.Result> CREATOR
          = new Parcelable.Creator<GermanyDlFrontRecognizer.Result>() {
            public final GermanyDlFrontRecognizer.Result createFromParcel(Parcel parcel) {
                // The native result must exist before readFromParcel is called, so it is
                // constructed first and then filled from the parcel.
                GermanyDlFrontRecognizer.Result r = new GermanyDlFrontRecognizer.Result(
                  GermanyDlFrontRecognizer.Result.nativeConstruct()
                );
                r.readFromParcel(parcel);
                return r;
            }

            public final GermanyDlFrontRecognizer.Result[] newArray(int size) {
                return new GermanyDlFrontRecognizer.Result[size];
            }
        };

        public Result(long context) {
            super(context);
        }

        public static native long nativeCopy(long context);

        @Override
        public final Recognizer.Result clone() {
            return new GermanyDlFrontRecognizer.Result(nativeCopy(nativeContext));
        }

        public static native void nativeDeserialize(long context, byte[] bytes);

        @Override
        public final void deserialize(byte[] bytes) {
            nativeDeserialize(nativeContext, bytes);
        }

        public static native void nativeDestruct(long context);

        @Override
        public final void destruct(long context) {
            nativeDestruct(context);
        }

        public static native byte[] nativeSerialize(long context);

        @Override
        public final byte[] serialize() {
            return nativeSerialize(nativeContext);
        }

        /**
         * Each field getter reads straight from the result handle passed in; dates return as
         * DateResult objects and text fields as String.
         */
        public static native DateResult dateOfBirthNativeGet(long context);

        public static native DateResult dateOfExpiryNativeGet(long context);

        public static native DateResult dateOfIssueNativeGet(long context);

        public static native String firstNameNativeGet(long context);

        public static native long fullDocumentImageNativeGet(long context);

        @Override
        public final Image getImage() {
            // A handle of 0 means no full document image was produced, so callers get null; any
            // other handle is wrapped with this result recorded as its source.
            long cptr = fullDocumentImageNativeGet(nativeContext);
            if (cptr == 0L) {
                return null;
            }
            return ImageBuilder.buildImageFromNativeContext(cptr, true, this);
        }

        public static native String issuingAuthorityNativeGet(long context);

        public static native String lastNameNativeGet(long context);

        public static native String licenceCategoriesNativeGet(long context);

        public static native String licenceNumberNativeGet(long context);

        public static native long nativeConstruct();

        public static native String placeOfBirthNativeGet(long context);

        /**
         * Returns a fixed label, so every instance prints the same text whatever it holds.
         */
        @Override
        public final String toString() {
            return "Germany Dl Front Recognizer";
        }
    }

    public GermanyDlFrontRecognizer(long context) {
        // Both constructors get the result handle from the recognizer handle, keeping recognizer
        // and result bound to one native pair.
        super(context, new GermanyDlFrontRecognizer.Result(nativeGetNativeResultContext(context)));
    }

    // the byte parameter only tells this parcel constructor apart
    public GermanyDlFrontRecognizer(Parcel parcel, long context, byte marker) {
        // Identical pairing to the handle constructor, with the parcel additionally passed to the
        // base class.
        super(context,
          new GermanyDlFrontRecognizer.Result(nativeGetNativeResultContext(context)),
          parcel);
    }

    public static native void detectGlareNativeSet(long context, boolean value);

    public static native void returnFullDocumentImageNativeSet(long context, boolean value);

    public static native void fullDocumentImageDpiNativeSet(long context, int dpi);

    public static native void fullDocumentImageExtensionFactorsNativeSet(long context, float[] factors);

    @Override
    public final void onEnabledChanged(boolean enabled) {
        // The enabled flag maps directly to whether the full document image is returned.
        returnFullDocumentImageNativeSet(nativeContext, enabled);
    }

    @Override
    public final void onExtensionChanged(ExtensionFactors value) {
        // ExtensionFactors cross the native boundary as the float array from toArray().
        fullDocumentImageExtensionFactorsNativeSet(nativeContext, value.toArray());
    }

    static {
        // Loads the native library during class initialization, before the creator, constructors
        // or any native call can run.
        NativeLibraryLoader.ensureLoaded();
    }
}
