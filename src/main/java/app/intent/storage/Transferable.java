package app.intent.storage;

import android.os.Parcelable;

/**
 * Transferable object that is also parcelable.
 */
public interface Transferable extends Parcelable {
}
