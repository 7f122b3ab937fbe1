/*
 * Stores enrollment data in a file on disk: getBytes reads the whole file, setBytes writes it and
 * delete removes it. Only the path is held in memory. It is carried as a string through parcels,
 * and as the "file" key of a JSON object, which fromJSON and toJSON read and write. Two stores are
 * equal when their File objects are equal.
 */
package com.veldenia.smma.enrollment;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import org.apache.commons.io.FileUtils;

public class FileEnrollmentStore implements EnrollmentStore
{
    public static final Creator<FileEnrollmentStore> CREATOR = new Parcelable.Creator<FileEnrollmentStore>() {
        @Override public FileEnrollmentStore createFromParcel(Parcel parcel) {
            return new FileEnrollmentStore(parcel);
        }
        @Override public FileEnrollmentStore[] newArray(int size) {
            return new FileEnrollmentStore[size];
        }
    };

    public File file;

    public File getFile()
    {
        return file;
    }

    public FileEnrollmentStore(File file)
    {
        this.file = file;
    }

    @Override
    public int describeContents()
    {
        // we don't use any data-cache hacks, so no special marshaling
        return 0;
    }

    public void fromJSON(JSONObject jsonObject)
            throws JSONException
    {
        // A missing "file" key leaves the current path unchanged.
        if (jsonObject.has("file"))
            file = new File(jsonObject.getString("file"));
    }

    @Override
    public void delete()
    {
        // deleteQuietly reports no failure, so deleting a file that is absent is not an error.
        FileUtils.deleteQuietly(file);
    }

    @Override
    public byte[] getBytes()
    {
        try {
            // A missing file reads as an empty array, like a new ByteEnrollmentStore. Read errors
            // come out unchecked as RuntimeException.
            return file.exists() ? FileUtils.readFileToByteArray(file) : new byte[0];
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean equals(Object obj)
    {
        if (obj instanceof FileEnrollmentStore)
            return file.equals(((FileEnrollmentStore)obj).getFile());
        return false;
    }

    @Override
    public void setBytes(byte[] bytes)
    {
        try {
            // An empty path string skips the write, so the bytes are not saved anywhere.
            if (file.toString().length() > 0)
                FileUtils.writeByteArrayToFile(file, bytes);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public JSONObject toJSON()
            throws JSONException
    {
        JSONObject retval = new JSONObject();
        retval.put("file", file.toString());
        return retval;
    }

    @Override
    public String toString()
    {
        return file.toString();
    }

    public FileEnrollmentStore(Parcel parcel)
    {
        // Mirrors writeToParcel, which writes only the path string.
        file = new File(parcel.readString());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeString(file.toString());
    }
}
