/*
 * Keeps enrollment data in memory as a byte array and lets it travel through Android parcels. The
 * constructors and setBytes replace the array, delete swaps in an empty one, and getBytes hands
 * back the stored array itself, so a caller's changes to it reach the store. When
 * parcelToDataCache is set, the array passes through DataCache.putParcelField and getParcelField
 * instead of being copied into the parcel. A leading int flag tells the reading constructor which
 * path to take.
 */
package com.veldenia.smma.enrollment;

import android.os.Parcel;
import android.os.Parcelable;

import com.veldenia.util.DataCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ByteEnrollmentStore holds the enrollment data in a byte array.
 * <p>
 * The main point of interaction is {@link #getBytes()} and {@link #setBytes(byte[])} for getting
 * and setting the byte array that holds the enrollment data.
 * <p>
 * {@link #delete()} replaces the stored data with an empty array.
 */
public class ByteEnrollmentStore implements EnrollmentStore
{
    /**
     * The Android parcel framework uses this to rebuild stores that writeToParcel wrote.
     */
    public static final Creator<ByteEnrollmentStore> CREATOR = new Parcelable.Creator<ByteEnrollmentStore>()
    {
        @Override
        public ByteEnrollmentStore createFromParcel(Parcel parcel)
        {
            return new ByteEnrollmentStore(parcel);
        }

        @Override
        public ByteEnrollmentStore[] newArray(int size)
        {
            return new ByteEnrollmentStore[size];
        }
    };

    public Logger logger = LoggerFactory.getLogger(ByteEnrollmentStore.class);
    public byte[] bytes;
    public boolean parcelToDataCache = false;
    public ByteEnrollmentStore(byte[] bytes, boolean parcelToDataCache)
    {
        this.bytes = bytes;
        this.parcelToDataCache = parcelToDataCache;
    }

    public ByteEnrollmentStore(byte[] bytes)
    {
        this(bytes, false);
    }

    public ByteEnrollmentStore()
    {
        this(new byte[0], false);
    }

    public ByteEnrollmentStore(Parcel parcel)
    {
        // The flag is read first because writeToParcel writes it first, and both methods must keep
        // the same field order.
        parcelToDataCache = parcel.readInt() != 0;
        if (parcelToDataCache) {
            bytes = (byte[]) DataCache.getParcelField(parcel);
        } else {
            bytes = parcel.createByteArray();
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // A flag of 1 means the array goes through DataCache, and 0 means the array is copied into
        // the parcel.
        parcel.writeInt(parcelToDataCache ? 1 : 0);
        if (parcelToDataCache) {
            DataCache.putParcelField(parcel, bytes);
        } else {
            parcel.writeByteArray(bytes);
        }
    }

    @Override
    public void delete()
    {
        // The array is replaced rather than nulled, so getBytes and toString still see a
        // zero-length value.
        bytes = new byte[0];
    }

    @Override
    public byte[] getBytes()
    {
        return bytes;
    }

    @Override
    public void setBytes(byte[] bytes)
    {
        this.bytes = bytes;
    }

    @Override
    public String toString()
    {
        return "byte[" + bytes.length + "]{...}";
    }
}
