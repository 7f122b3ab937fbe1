/*
 * Fluent base for collecting keyed strings, with Self as the subclass type that build returns for
 * chaining.
 */
package app.scan.camera;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.util.HashMap;
import java.util.Map;

public abstract class StringMapBuilder<Self, Key> {
    public Map<Key, String> values = new HashMap<>();
    public Context context;

    public StringMapBuilder(Context context) {
        this.context = context;
    }

    public final String getStringRes(@StringRes int resId) {
        return context.getString(resId);
    }

    public final String getValue(Key key) {
        return values.get(key);
    }

    public final Self putValue(Key key, @Nullable String value) {
        // Null values are ignored, so an earlier value for that key stays; e.g. putValue(k, null)
        // after putValue(k, "a") keeps "a".
        if (value != null) {
            values.put(key, value);
        }
        return build();
    }

    public abstract Self build();
}
