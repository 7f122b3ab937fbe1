/*
 * Scan mode settings that build a DefaultCameraOverlay from the config and style stored under the
 * DocumentScanActivity keys, with auto-capture turned off.
 */
package scan.ui;

import android.content.Intent;
import lib.scan.core.camera.overlay.CameraOverlay;
import app.overlay.defaultcamera.DefaultCameraOverlay;
import app.overlay.defaultcamera.OverlayConfig;

public class DocumentScanSettings
extends ModeSettings {
  public static final String styleKey = BaseSettings.makeKey("DocumentScanActivity", "style");
  public static final String stringsKey = BaseSettings.makeKey("DocumentScanActivity", "strings");

  public DocumentScanSettings(Intent intent) {
    super(intent);
  }

  @Override
  public CameraOverlay createStrategy() {
    // Throws ClassCastException if the strings value is not this package's OverlayConfig; the
    // style falls back to 0.
    OverlayConfig overlayConfig = (OverlayConfig)this.get(stringsKey);
    int n = this.getInt(styleKey, 0);
    return new DefaultCameraOverlay(overlayConfig, n);
  }

  @Override
  public boolean shouldAutoCapture() {
    return false;
  }
}
