/*
 * bindTorch stores the button, the view and both drawables and wires the click; enable later swaps
 * in the running camera view and enables the button. toggle computes the opposite of torchOn and
 * hands it to the view with a callback, and torchOn and the icon change only after a successful
 * callback, so a failed switch leaves both as they were.
 */
package app.scan.camera.ui.preview;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.microblink.hardware.SuccessCallback;
import com.microblink.view.recognition.RecognizerRunnerView;

/**
 * Binds a torch button to the camera view: a click switches the torch, and the button shows the
 * off or on drawable for the torch's state once the camera confirms the switch.
 */
public class CardPreview {
    public ImageView torchButton;
    public RecognizerRunnerView view;
    public Drawable offDrawable;
    public Drawable onDrawable;
    /**
     * Starts false, matching the off drawable that bindTorch shows.
     */
    public boolean torchOn;

    /** A null button binds nothing. */
    public void bindTorch(ImageView button, RecognizerRunnerView view, Drawable offDrawable, Drawable onDrawable) {
        this.torchButton = button;
        this.view = view;
        this.offDrawable = offDrawable;
        this.onDrawable = onDrawable;
        // With a null button no listener is set, so no click can reach toggle.
        if (button == null) return;
        button.setImageDrawable(offDrawable);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    /** Called once the camera preview runs: the torch button works on that view from now on. */
    public void enable(RecognizerRunnerView view) {
        this.view = view;
        if (torchButton != null) torchButton.setEnabled(true);
    }

    public void toggle() {
        final boolean next = !torchOn;
        view.a(next, new SuccessCallback() {
            @Override
            public void onOperationDone(final boolean success) {
                if (!success) return;
                // post moves the update onto the button's UI thread, whichever thread reports the
                // result.
                torchButton.post(new Runnable() {
                    @Override
                    public void run() {
                        torchOn = next;
                        torchButton.setImageDrawable(next ? onDrawable : offDrawable);
                    }
                });
            }
        });
    }
}
