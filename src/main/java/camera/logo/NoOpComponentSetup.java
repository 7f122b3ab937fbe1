package camera.logo;

import android.content.Context;
import intent.highres.ScanBatch;

/**
 * No-op implementation of {@link ComponentSetup}.
 */
public final class NoOpComponentSetup implements ComponentSetup {
  /**
   * Both methods ignore their arguments, so a null context or callback has no effect.
   */
  @Override
  public final void setUp(Context context) {
    // no-op
  }

  @Override
  public final void setUpWithCallback(Context context, ScanBatch callback) {
    // no-op
  }
}
