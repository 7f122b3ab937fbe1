package camera.logo;

import android.content.Context;
import com.microblink.entities.recognizers.RecognizerBundle;

/**
 * Component to be initialized with a {@link Context} and optionally a
 * {@link RecognizerBundle}.
 */
public interface ComponentSetup {
  /**
   * Setup component with context.
   */
  void setUp(Context context);

  /**
   * Setup component with context and a {@link RecognizerBundle}.
   */
  void setUpWithCallback(Context context, RecognizerBundle callback);
}
