/*
 * Wraps a native recognizer object so Java code can create, copy, serialize, parcel and configure
 * it. The native object is reached through a long handle held in the inherited nativeContext, and
 * each Java method passes that handle to a static native method. Each recognizer gets a Result
 * wrapper built from the result handle that nativeGetNativeResultContext returns for the
 * recognizer's own handle, which pairs every result with the recognizer that made it. The static
 * block loads the native library when the class is initialized, before any native method here can
 * run. The two listener callbacks turn image settings into native setter calls.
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

public final class GermanyDlBackRecognizer extends Recognizer<GermanyDlBackRecognizer.Result>
  implements EnabledListener, ExtensionListener {
    /**
     * Rebuilding from a parcel always starts with a new native object from nativeConstruct, then
     * hands that handle and the parcel to the marker constructor.
     */
    public static final Parcelable.Creator<GermanyDlBackRecognizer> CREATOR = new Parcelable.Creator<GermanyDlBackRecognizer>() {
        @Override
        public final GermanyDlBackRecognizer createFromParcel(Parcel parcel) {
            return new GermanyDlBackRecognizer(parcel, nativeConstruct(), (byte) 0);
        }

        @Override
        public final GermanyDlBackRecognizer[] newArray(int size) {
            return new GermanyDlBackRecognizer[size];
        }
    };

    public static native long nativeConstruct();

    /**
     * Creates a new native object and wraps it through the handle constructor, which also attaches
     * the matching Result.
     */
    public GermanyDlBackRecognizer() {
        this(nativeConstruct());
    }

    public static native long nativeCopy(long context);

    @Override
    public final GermanyDlBackRecognizer clone() {
        // The native copy's handle goes through the handle constructor, so the clone gets its own
        // Result wrapper instead of sharing this one.
        return new GermanyDlBackRecognizer(nativeCopy(nativeContext));
    }

    public static native void nativeDeserialize(long context, byte[] bytes);

    @Override
    public final void deserialize(byte[] bytes) {
        nativeDeserialize(nativeContext, bytes);
    }

    public static native void nativeDestruct(long context);

    @Override
    public final void destruct(long context) {
        // Frees the handle given as the argument, not this.nativeContext, so the caller chooses
        // which native object is released.
        nativeDestruct(context);
    }

    public static native void nativeConsumeResult(long context, long entityContext);

    @Override
    public final void consumeResult(Entity entity) {
        // Consuming itself does nothing, which prevents a native object from merging its own
        // result into itself.
        if (this == entity) return;

        // Any other entity type is rejected before the native call, because the native side
        // expects a result of this recognizer's kind.
        if (!(entity instanceof GermanyDlBackRecognizer)) {
            throw new IllegalArgumentException(
              "Parameter type has to be GermanyDlBackRecognizer");
        }

        // Passes the other entity's result handle, not its recognizer handle.
        nativeConsumeResult(nativeContext, entity.result.nativeContext);
    }

    public static native byte[] nativeSerialize(long context);

    @Override
    public final byte[] serialize() {
        return nativeSerialize(nativeContext);
    }

    /**
     * Result getters are static natives that take the result handle, so no field values are stored
     * on the Java side.
     */
    public static final class Result extends Recognizer.Result implements ImageSource {
        public static final Parcelable.Creator<GermanyDlBackRecognizer.Result> CREATOR
          = new Parcelable.Creator<GermanyDlBackRecognizer.Result>() {
            public final GermanyDlBackRecognizer.Result createFromParcel(Parcel parcel) {
                // A fresh native result is created first so that readFromParcel runs on a handle
                // of its own.
                GermanyDlBackRecognizer.Result r = new GermanyDlBackRecognizer.Result(
                  GermanyDlBackRecognizer.Result.nativeConstruct()
                );
                r.readFromParcel(parcel);
                return r;
            }

            public final GermanyDlBackRecognizer.Result[] newArray(int size) {
                return new GermanyDlBackRecognizer.Result[size];
            }
        };

        public Result(long context) {
            super(context);
        }

        public static native long nativeCopy(long context);

        @Override
        public final Recognizer.Result clone() {
            return new GermanyDlBackRecognizer.Result(nativeCopy(nativeContext));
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

        public static native DateResult dateOfIssueB10NativeGet(long context);

        public static native long fullDocumentImageNativeGet(long context);

        @Override
        public final Image getImage() {
            // A zero handle means there is no full document image, so null is returned instead of
            // wrapping an empty handle; otherwise this result is passed along as the image's
            // source.
            long cptr = fullDocumentImageNativeGet(nativeContext);
            if (cptr == 0L) {
                return null;
            }
            return ImageBuilder.buildImageFromNativeContext(cptr, true, this);
        }

        public static native long nativeConstruct();

        @Override
        public final String toString() {
            return "Germany Dl Back Recognizer";
        }
    }

    public GermanyDlBackRecognizer(long context) {
        // The result handle is looked up from the same recognizer handle, so recognizer and result
        // always refer to one native pair.
        super(context, new GermanyDlBackRecognizer.Result(nativeGetNativeResultContext(context)));
    }

    // the byte parameter only tells this parcel constructor apart
    public GermanyDlBackRecognizer(Parcel parcel, long context, byte marker) {
        // Same pairing as the handle constructor, but the parcel is also handed to the base class.
        super(context,
          new GermanyDlBackRecognizer.Result(nativeGetNativeResultContext(context)),
          parcel);
    }

    public static native void detectGlareNativeSet(long context, boolean value);

    public static native void returnFullDocumentImageNativeSet(long context, boolean value);

    public static native void fullDocumentImageDpiNativeSet(long context, int dpi);

    public static native void fullDocumentImageExtensionFactorsNativeSet(long context, float[] factors);

    @Override
    public final void onEnabledChanged(boolean enabled) {
        // Turning the listener on or off directly switches whether the full document image is
        // returned.
        returnFullDocumentImageNativeSet(nativeContext, enabled);
    }

    @Override
    public final void onExtensionChanged(ExtensionFactors value) {
        // The factors reach native code as the float array produced by value.toArray().
        fullDocumentImageExtensionFactorsNativeSet(nativeContext, value.toArray());
    }

    static {
        // Runs once when the class is initialized, so the native methods above are loaded before
        // any constructor or creator can call them.
        NativeLibraryLoader.ensureLoaded();
    }
}
