/*
 * Wraps a native OCR engine options object by its handle and moves its settings across Android
 * parcels as a length-prefixed byte array from the native serializer. Instances without an owner
 * destroy their native object when finalized, and owned ones leave that to the owner.
 */
package com.microblink.entities.ocrengine;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.ocrengine.deep.DeepOCREngineOptions;

public abstract class AbstractOCREngineOptions<T extends AbstractOCREngineOptions<T>> implements Parcelable {

    /**
     * Address of the native options object, where 0 means none; finalize resets it to 0 after
     * destroying it.
     */
    public long nativeHandle = 0;
    /**
     * Non-null when another object owns the native part, in which case finalize leaves it alive.
     */
    public Object owner;

    public AbstractOCREngineOptions(long nativeHandle, Object owner) {
        this.nativeHandle = nativeHandle;
        this.owner = owner;
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        // only options that are not owned by another object release their native part
        if (nativeHandle != 0L && owner == null) {
            // Every subclass is destroyed through DeepOCREngineOptions' native function.
            DeepOCREngineOptions.nativeDestruct(nativeHandle);
            // Zeroing the handle stops a second destruct if finalize runs again.
            nativeHandle = 0L;
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        byte[] marshalled = DeepOCREngineOptions.nativeSerialize(nativeHandle);
        // The length goes first so the parcel constructor can size its buffer before reading the
        // bytes.
        dest.writeInt(marshalled.length);
        dest.writeByteArray(marshalled);
    }

    public AbstractOCREngineOptions(long nativeHandle, Parcel p) {
        this.nativeHandle = nativeHandle;

        // Reads in the order writeToParcel wrote: the int length, then the byte array.
        int len = p.readInt();
        byte[] marshalled = new byte[len];
        p.readByteArray(marshalled);
        // The bytes are loaded into the already constructed native object passed in, and owner
        // stays null, so this instance frees it.
        DeepOCREngineOptions.nativeDeserialize(this.nativeHandle, marshalled);
    }
}
