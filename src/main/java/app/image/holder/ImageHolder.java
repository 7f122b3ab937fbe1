/*
 * Joins Parcelable and FrameListener into one type that adds no methods of its own.
 */
package app.image.holder;

import android.os.Parcelable;

import app.recognizer.frame.FrameListener;

public interface ImageHolder extends Parcelable, FrameListener {
}
