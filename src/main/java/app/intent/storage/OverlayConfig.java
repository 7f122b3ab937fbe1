/*
 * Each instance starts with a random key; saveToIntent puts the whole object under getId(), and
 * readIntent on another instance takes that key and the subclass's contents, so both then share
 * one key.
 */
package app.intent.storage;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * Data that a scan screen hands on through an intent: it is written into the intent under its id,
 * with the key that tells its copies apart, and read back into another instance with
 * {@link #readIntent(Intent)}.
 */
public abstract class OverlayConfig implements Transferable {
    public String key = UUID.randomUUID().toString();

    /** The id under which it is put into an intent. */
    public abstract String getId();

    /** Takes the contents of another instance of the same class. */
    public abstract void copyFrom(OverlayConfig other);

    public abstract Parcelable.Creator<? extends OverlayConfig> getCreator();

    /**
     * Reads the fields in the order writeToParcel wrote them; a subclass that adds fields must
     * read and write them in the same order.
     */
    public void readFromParcel(Parcel in) {
        key = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void saveToIntent(Intent intent) {
        intent.putExtra(getId(), this);
    }

    /** Takes what the intent holds under this class's id; false when it holds nothing. */
    public boolean readIntent(Intent intent) {
        // Lets the extras find the concrete subclass when they are unparcelled.
        intent.setExtrasClassLoader(getClass().getClassLoader());
        OverlayConfig stored = intent.getParcelableExtra(getId());
        if (stored == null) return false;
        // The key is taken before copyFrom runs; with no entry, the key and contents stay as they
        // were.
        key = stored.key;
        copyFrom(stored);
        return true;
    }
}
