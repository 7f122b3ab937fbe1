/*
 * Parcelable enum with one constant, sent as its ordinal.
 */
package lib.scan.hardware.camera;

import android.os.Parcel;
import android.os.Parcelable;

/** The camera preview resolution of a scan. */
public enum VideoResolution implements Parcelable {
    VIDEO_RESOLUTION_DEFAULT;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ordinal is written, so the Creator must index values() with the same number;
        // inserting constants shifts it.
        dest.writeInt(ordinal());
    }

    public static final Parcelable.Creator<VideoResolution> CREATOR = new Parcelable.Creator<VideoResolution>() {
        @Override
        public VideoResolution createFromParcel(Parcel in) {
            // Any int but 0 is out of range for values() and throws.
            return values()[in.readInt()];
        }

        @Override
        public VideoResolution[] newArray(int size) {
            return new VideoResolution[size];
        }
    };
}
