package app.recognizer.image;

import com.microblink.image.Image;

/**
 * Supplies an image on demand through getImage rather than by callback.
 */
public interface ImageSource {

    /**
     * Returns image for given source.
     *
     * @return Image from this source.
     */
    Image getImage();
}
