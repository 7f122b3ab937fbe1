/*
 * A fixed value: the constructor sets all three texts once and checks none of them, so any of them
 * may be null.
 */
package app.scan.camera.ui.overlay;

/**
 * The texts of one dialog an overlay hands to its scan screen: title, message and the label of
 * its button.
 */
public class OverlayLayout {
    public final String title;
    public final String message;
    public final String buttonText;

    public OverlayLayout(String title, String message, String buttonText) {
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
    }
}
