/*
 * Called once for each text view the switcher's factory makes, before the view is returned.
 */
package app.scan.camera.ui.preview.instruction;

import android.widget.TextView;

/** Styles each text view that an instruction switcher makes. */
public interface TextStyler {
    void styleText(TextView textView);
}
