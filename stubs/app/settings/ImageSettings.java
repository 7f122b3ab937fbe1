package app.settings;

import com.microblink.hardware.orientation.Orientation;

/**
 * Stand-in for the recognition SDK's current image settings: the orientation that images built
 * from camera frames get.
 */
public class ImageSettings {
    private static final ImageSettings CURRENT = new ImageSettings();

    public Orientation orientation = Orientation.ORIENTATION_PORTRAIT;

    public static ImageSettings current() {
        return CURRENT;
    }
}
