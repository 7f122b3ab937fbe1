package scan.ui;

import android.content.Intent;
import android.os.Bundle;

import app.scan.ui.camera.widget.config.ScanDataHolder;

/** The settings of a scan screen, read from the extras of the intent that starts it. */
public abstract class BaseSettings {
    public final Bundle extras;

    public BaseSettings(Intent intent) {
        Bundle extras = intent.getExtras();
        this.extras = extras != null ? extras : new Bundle();
    }

    /** The extra's key of a setting of a screen. */
    public static String makeKey(String owner, String name) {
        return "scan.ui." + owner + "." + name;
    }

    public Object get(String key) {
        return extras.get(key);
    }

    public Object get(String key, Object defaultValue) {
        Object value = extras.get(key);
        return value != null ? value : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        return extras.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return extras.getBoolean(key, defaultValue);
    }

    /** What the screen's interface overlay holds of the camera view it is attached to. */
    public ScanDataHolder createDataHolder() {
        return new ScanDataHolder();
    }
}
