package app.recognizer.classifier;

import android.os.Parcelable;

/**
 * Parcelable, so implementations need a static CREATOR to be read back.
 */
public interface Resettable extends Parcelable {

    /**
     * Resets this object to its default state.
     */
    void reset();
}
