/*
 * Configures a scan mode whose camera overlay is a BlinkIdOverlay built from values read through
 * the inherited get and getInt, and which reports that auto-capture is off.
 */
package scan.ui;

import android.content.Intent;
import lib.scan.core.camera.overlay.CameraOverlay;
import overlay.blinkid.ui.OverlayConfig;
import overlay.blinkid.ui.BlinkIdOverlay;

public class BlinkIdSettings
extends ModeSettings {
  public static final String styleKey = BaseSettings.makeKey("BlinkIdUISettings", "style");
  public static final String stringsKey = BaseSettings.makeKey("BlinkIdUISettings", "strings");

  public BlinkIdSettings(Intent intent) {
    super(intent);
  }

  /**
   * Builds the overlay from the strings entry, cast to OverlayConfig, and the style, which
   * defaults to 0.
   */
  @Override
  public CameraOverlay createStrategy() {
    boolean bl = true;
    // The cast throws ClassCastException if the value stored under stringsKey is of another type.
    OverlayConfig blinkIdConfig = (OverlayConfig)this.get(stringsKey);
    int n = this.getInt(styleKey, 0);
    return new BlinkIdOverlay(bl, blinkIdConfig, n);
  }

  @Override
  public boolean shouldAutoCapture() {
    return false;
  }
}
