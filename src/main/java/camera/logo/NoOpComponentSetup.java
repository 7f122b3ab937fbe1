/*
 * Implements both ComponentSetup calls with empty bodies, so calling either one, with any
 * arguments, changes nothing.
 */
package camera.logo;

import android.content.Context;
import com.microblink.entities.recognizers.RecognizerBundle;

/**
 * No-op implementation of {@link ComponentSetup}.
 */
public final class NoOpComponentSetup implements ComponentSetup {
  @Override
  public final void setUp(Context context) {
    // no-op
  }

  @Override
  public final void setUpWithCallback(Context context, RecognizerBundle callback) {
    // no-op
  }
}
