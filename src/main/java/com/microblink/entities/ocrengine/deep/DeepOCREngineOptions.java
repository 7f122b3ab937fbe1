/*
 * Concrete OCR engine options whose static native functions create, copy, destroy and
 * (de)serialize the native object; the base class calls these for parceling and cleanup. The
 * no-argument constructor, clone and the parcel constructor all produce unowned objects that each
 * free their own native copy, while the (handle, owner) constructor can wrap one held elsewhere.
 */
package com.microblink.entities.ocrengine.deep;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.microblink.entities.ocrengine.AbstractOCREngineOptions;

public final class DeepOCREngineOptions extends AbstractOCREngineOptions<DeepOCREngineOptions> {

    public static native long nativeConstruct();
    public static native long nativeCopy(long ptr);
    public static native void nativeDestruct(long ptr);
    public static native byte[] nativeSerialize(long ptr);
    public static native void nativeDeserialize(long ptr, byte[] serialized);

    public DeepOCREngineOptions() {
        super(nativeConstruct(), (Object) null);
    }

    public DeepOCREngineOptions(long handle, Object owner) {
        super(handle, owner);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // nativeCopy makes a separate native object, and the null owner lets the clone destroy it
        // independently of the original.
        return new DeepOCREngineOptions(DeepOCREngineOptions.nativeCopy(this.nativeHandle), null);
    }

    public DeepOCREngineOptions(Parcel p) {
        // A fresh native object must exist first, because the base constructor deserializes the
        // parcel bytes into that handle.
        super(nativeConstruct(), p);
    }

    /**
     * Keep prevents code shrinkers from removing or renaming this field, which Android looks up by
     * reflection when unparceling.
     */
    @Keep
    public static Parcelable.Creator<DeepOCREngineOptions> CREATOR = new Parcelable.Creator<DeepOCREngineOptions>() {

        @Override
        public DeepOCREngineOptions createFromParcel(Parcel in) {
            return new DeepOCREngineOptions(in);
        }

        @Override
        public DeepOCREngineOptions[] newArray(int size) {
            return new DeepOCREngineOptions[size];
        }

    };
}
