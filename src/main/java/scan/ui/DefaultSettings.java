/*
 * Adds nothing to IntentSettings; it only passes the Intent on.
 */
package scan.ui;

import android.content.Intent;

public class DefaultSettings
extends IntentSettings {
  public DefaultSettings(Intent intent) {
    super(intent);
  }
}
