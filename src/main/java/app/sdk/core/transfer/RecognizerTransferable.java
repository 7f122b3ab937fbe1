/*
 * saveToIntent puts the whole object under getIntentKey(); loadFromIntent on another instance
 * reads it back and hands it to copyFrom, which must take the entity itself, since this class
 * copies no field. The Parcel constructor fills the entity through readFromParcel.
 */
package app.sdk.core.transfer;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.entities.Entity;

/**
 * One recognizer (with its result) handed on to another screen through an intent, under the
 * subclass's intent key.
 */
public abstract class RecognizerTransferable<T extends Entity> implements Parcelable {
    public T entity;

    protected RecognizerTransferable() {
    }

    protected RecognizerTransferable(Parcel in) {
        readFromParcel(in);
    }

    public abstract String getIntentKey();

    public abstract void copyFrom(RecognizerTransferable<T> src);

    public abstract Parcelable.Creator<? extends RecognizerTransferable<T>> getCreator();

    public void readFromParcel(Parcel in) {
        // Uses this class's loader so the concrete entity class can be found; writeToParcel writes
        // the entity into the same single slot.
        entity = in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(entity, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void saveToIntent(Intent intent) {
        intent.putExtra(getIntentKey(), this);
    }

    /** Takes what the intent holds under the key; false when it holds nothing. */
    @SuppressWarnings("unchecked")
    public boolean loadFromIntent(Intent intent) {
        intent.setExtrasClassLoader(getClass().getClassLoader());
        RecognizerTransferable<T> stored = intent.getParcelableExtra(getIntentKey());
        // With no entry, the entity stays as it was.
        if (stored == null) return false;
        copyFrom(stored);
        return true;
    }
}
