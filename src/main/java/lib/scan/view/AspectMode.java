/*
 * Enum with only ASPECT_FILL, parcelled by ordinal.
 */
package lib.scan.view;

import android.os.Parcel;
import android.os.Parcelable;

/** How the camera preview fits the scan view. */
public enum AspectMode implements Parcelable {
    ASPECT_FILL;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes ordinal() as an int; createFromParcel reads it back as an index into values().
        dest.writeInt(ordinal());
    }

    public static final Parcelable.Creator<AspectMode> CREATOR = new Parcelable.Creator<AspectMode>() {
        @Override
        public AspectMode createFromParcel(Parcel in) {
            // Only 0 is valid; any other int throws ArrayIndexOutOfBoundsException.
            return values()[in.readInt()];
        }

        @Override
        public AspectMode[] newArray(int size) {
            return new AspectMode[size];
        }
    };
}
