/*
 * Declares a Parcelable type that hands out an Image through getImage.
 */
package app.image.holder.impl;

import android.os.Parcelable;

import com.microblink.image.Image;

public interface ImageProvider extends Parcelable {
    Image getImage();
}
