/*
 * Scan mode settings that build a VerificationOverlay from the config and style under the
 * DocumentVerificationUISettings keys; unlike the BlinkId and document scan modes, it asks for
 * auto-capture.
 */
package scan.ui;

import android.content.Intent;
import lib.scan.core.camera.overlay.CameraOverlay;
import app.overlay.verification.VerificationOverlayConfig;
import app.overlay.verification.VerificationOverlay;

public class DocumentVerificationSettings
extends ModeSettings {
  public static final String styleKey = BaseSettings.makeKey("DocumentVerificationUISettings", "style");
  public static final String stringsKey = BaseSettings.makeKey("DocumentVerificationUISettings", "strings");

  public DocumentVerificationSettings(Intent intent) {
    super(intent);
  }

  @Override
  public CameraOverlay createStrategy() {
    boolean bl = true;
    VerificationOverlayConfig verificationConfig = (VerificationOverlayConfig)this.get(stringsKey);
    int n = this.getInt(styleKey, 0);
    // The overlay gets true as its first argument, the style defaulting to 0, and null as its
    // last.
    return new VerificationOverlay(bl, verificationConfig, n, null);
  }

  @Override
  public boolean shouldAutoCapture() {
    return true;
  }
}
