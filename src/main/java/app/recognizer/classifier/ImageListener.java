/*
 * Parcelable callback that receives each Image passed to onImage.
 */
package app.recognizer.classifier;

import android.os.Parcelable;

import com.microblink.image.Image;

public interface ImageListener extends Parcelable {

    void onImage(Image image);
}
