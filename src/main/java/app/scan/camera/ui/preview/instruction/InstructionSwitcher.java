/*
 * setup installs the factory that makes the switcher's text views and must run before the first
 * message, since setText writes into those views. showMessage cancels any waiting message, then
 * shows the new one at once or queues it on the main-thread handler; show skips a message equal to
 * current.
 */
package app.scan.camera.ui.preview.instruction;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * Shows the scan instructions in a text switcher: a message is shown at once, or after the current
 * one has stayed for {@link #DELAY_MILLIS}.
 */
public class InstructionSwitcher {
    /**
     * The delay counts from the showMessage call, not from when the current message appeared.
     */
    public static final long DELAY_MILLIS = 1000;

    public final TextSwitcher switcher;
    public final TextStyler styler;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String current;

    public InstructionSwitcher(TextSwitcher switcher, TextStyler styler) {
        this.switcher = switcher;
        this.styler = styler;
    }

    /** Makes the switcher's two text views; animated switches fade between them. */
    public void setup(boolean animate) {
        switcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(switcher.getContext());
                styler.styleText(textView);
                return textView;
            }
        });
        if (animate) {
            switcher.setInAnimation(switcher.getContext(), android.R.anim.fade_in);
            switcher.setOutAnimation(switcher.getContext(), android.R.anim.fade_out);
        }
    }

    public void showMessage(final String message, boolean immediately) {
        // Only the latest call wins: with "A" shown, "B" at 0 ms and "C" at 500 ms, B is cancelled
        // and C shows at 1500 ms.
        handler.removeCallbacksAndMessages(null);
        if (immediately || current == null || current.isEmpty()) {
            show(message);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    show(message);
                }
            }, DELAY_MILLIS);
        }
    }

    private void show(String message) {
        // Skipping an equal message avoids fading in the same text again; a null message throws
        // here.
        if (message.equals(current)) return;
        current = message;
        switcher.setText(message);
    }
}
