package scan.ui;

import android.content.Intent;

import lib.scan.core.camera.overlay.CameraOverlay;

/** Settings of a scan mode: the overlay it shows and whether it captures without a tap. */
public abstract class ModeSettings extends IntentSettings {
    public ModeSettings(Intent intent) {
        super(intent);
    }

    public abstract CameraOverlay createStrategy();

    public abstract boolean shouldAutoCapture();
}
