/*
 * Applies one text appearance style resource, fixed at construction, to every text view handed to
 * it, which the instruction switcher's factory does for each view it makes.
 */
package app.scan.ui.camera.widget.instructions.styler;

import android.widget.TextView;

/** Gives each instruction text view the text appearance of the overlay's style. */
public class TextStyler implements app.scan.camera.ui.preview.instruction.TextStyler {
    public final int textAppearance;

    public TextStyler(int textAppearance) {
        this.textAppearance = textAppearance;
    }

    @Override
    public void styleText(TextView textView) {
        textView.setTextAppearance(textView.getContext(), textAppearance);
    }
}
