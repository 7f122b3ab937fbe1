/*
 * Declares a Parcelable type that is given an Image through push.
 */
package app.image.holder;

import android.os.Parcelable;

import com.microblink.image.Image;

public interface ImageTarget extends Parcelable {
    void push( final Image image );
}
