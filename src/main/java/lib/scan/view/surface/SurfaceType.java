/*
 * Single-constant Parcelable enum, written and read as its ordinal.
 */
package lib.scan.view.surface;

import android.os.Parcel;
import android.os.Parcelable;

/** The kind of surface the camera preview is drawn on. */
public enum SurfaceType implements Parcelable {
    SURFACE_DEFAULT;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One int per value; the order of the constants is the wire format.
        dest.writeInt(ordinal());
    }

    public static final Parcelable.Creator<SurfaceType> CREATOR = new Parcelable.Creator<SurfaceType>() {
        @Override
        public SurfaceType createFromParcel(Parcel in) {
            // values() has one entry, so only 0 reads back and any other int throws.
            return values()[in.readInt()];
        }

        @Override
        public SurfaceType[] newArray(int size) {
            return new SurfaceType[size];
        }
    };
}
