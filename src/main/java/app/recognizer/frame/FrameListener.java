package app.recognizer.frame;

import android.os.Parcelable;

import com.microblink.image.Image;

/**
 * Called for each recognition frame, so work done here repeats on every frame.
 */
public interface FrameListener extends Parcelable {

    /**
     * Callback invoked on each frame used for recognition.
     *
     * @param image  Camera frame image that is being processed.
     * @param isCof  Flag passed along with the frame.
     * @param angle Detected angle of documents in image.
     */
    void onFrame(Image image, boolean isCof, double angle);
}
