package app.scan.view.recognition;

import app.image.holder.impl.ImageProvider;

/** Stand-in for the recognition SDK's callback that gets the next high-resolution camera frame. */
public interface HighResFrameCallback {
    void onHighResFrame(ImageProvider image);
}
