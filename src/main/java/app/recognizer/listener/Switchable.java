package app.recognizer.listener;

import android.os.Parcelable;

/**
 * Parcelable, so implementations need a static CREATOR to be restored.
 */
public interface Switchable extends Parcelable {

    /**
     * Changes use state for recognizer. Recognizer can be used or not.
     *
     * @param enable Whether recognizer will be used.
     */
    void setEnabled(boolean enable);
}
