/*
 * Carries the image providers gathered during a scan as an overlay configuration that can travel
 * in a Parcel. writeToParcel writes the key and then the image array, and the parcel constructor
 * calls super.readFromParcel before reading the array, so the two sides must stay in the same
 * order.
 */
package intent.highres;

import android.os.Parcel;
import android.os.Parcelable;

import app.image.holder.impl.ImageProvider;
import app.intent.storage.OverlayConfig;

import java.util.ArrayList;
import java.util.List;

public class HighResImagesIntent extends OverlayConfig {

    @Override
    public final String getId() {
        return "com.microblink.intent.constants.HighResImages.id";
    }

    public List<ImageProvider> images = new ArrayList<>();

    public HighResImagesIntent() {
        super();
    }

    /** A new scan starts with no images. */
    public void reset() {
        images.clear();
    }

    /** The images stay in memory while the scan screen lives, so there is nothing to read back. */
    public void restore() {
    }

    /**
     * The list is shared by reference rather than copied, and an argument of any other
     * OverlayConfig type fails the cast with a ClassCastException.
     */
    @Override
    public final void copyFrom(OverlayConfig overlayConfig) {
        images = ((HighResImagesIntent) overlayConfig).images;
    }

    @Override
    public final Parcelable.Creator<? extends HighResImagesIntent> getCreator() {
        return CREATOR;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeParcelableArray(images.toArray(new ImageProvider[0]), flags);
    }

    public HighResImagesIntent(Parcel in, byte ignored) {
        super.readFromParcel(in);
        // ImageProvider's class loader lets the stored providers be rebuilt; each element is then
        // cast back into a fresh list.
        Parcelable[] p_images = in.readParcelableArray(ImageProvider.class.getClassLoader());
        images = new ArrayList<>();
        for(Parcelable parcelable : p_images) {
            images.add((ImageProvider) parcelable);
        }
    }

    public static final Parcelable.Creator<HighResImagesIntent> CREATOR = new Parcelable.Creator<HighResImagesIntent>() {
        @Override
        public HighResImagesIntent createFromParcel(Parcel in) {
            return new HighResImagesIntent(in, (byte) 0);
        }

        @Override
        public HighResImagesIntent[] newArray(int size) {
            return new HighResImagesIntent[size];
        }
    };
}
