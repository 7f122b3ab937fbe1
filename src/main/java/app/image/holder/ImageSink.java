/*
 * Declares a Parcelable type that is handed an Image through accept.
 */
package app.image.holder;

import android.os.Parcelable;

import com.microblink.image.Image;

public interface ImageSink extends Parcelable {
    void accept( final Image image );
}
