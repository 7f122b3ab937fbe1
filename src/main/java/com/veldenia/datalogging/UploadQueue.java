/*
 * Pairs a queue name with the key prefix its uploads use, and can be written to and read from a
 * Parcel.
 */
package com.veldenia.datalogging;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadQueue implements Parcelable {
    public String name;
    public String prefix;

    public UploadQueue(String name, String prefix) {
        this.name = name;
        this.prefix = prefix;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes name, then prefix. The Parcel constructor reads them in this same order, so both
        // must change together.
        dest.writeString(name);
        dest.writeString(prefix);
    }

    public UploadQueue(Parcel in) {
        name = in.readString();
        prefix = in.readString();
    }

    public static final Creator<UploadQueue> CREATOR = new Creator<UploadQueue>() {
        @Override
        public UploadQueue createFromParcel(Parcel in) {
            return new UploadQueue(in);
        }

        @Override
        public UploadQueue[] newArray(int size) {
            return new UploadQueue[size];
        }
    };
}
