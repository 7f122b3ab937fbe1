package camera.logo;

import android.content.Context;
import intent.highres.ScanBatch;

/**
 * Component to be initialized with a {@link Context} and optionally a
 * {@link ScanBatch}.
 */
public interface ComponentSetup {
  /**
   * Setup component with context.
   */
  void setUp(Context context);

  /**
   * Setup component with context and a {@link ScanBatch}.
   */
  void setUpWithCallback(Context context, ScanBatch callback);
}
