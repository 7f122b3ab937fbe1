/*
 * Single-constant enum, made Parcelable by writing its ordinal as an int.
 */
package lib.scan.hardware.camera;

import android.os.Parcel;
import android.os.Parcelable;

/** The camera a scan uses. */
public enum CameraType implements Parcelable {
    CAMERA_DEFAULT;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Storing the ordinal ties parcels to declaration order; reordering the constants changes
        // what old parcels mean.
        dest.writeInt(ordinal());
    }

    public static final Parcelable.Creator<CameraType> CREATOR = new Parcelable.Creator<CameraType>() {
        @Override
        public CameraType createFromParcel(Parcel in) {
            // An int other than 0 throws ArrayIndexOutOfBoundsException here.
            return values()[in.readInt()];
        }

        @Override
        public CameraType[] newArray(int size) {
            return new CameraType[size];
        }
    };
}
