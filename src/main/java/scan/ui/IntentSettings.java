package scan.ui;

import android.content.Intent;

/** Settings of a scan screen that come from its intent alone. */
public class IntentSettings extends BaseSettings {
    public IntentSettings(Intent intent) {
        super(intent);
    }
}
