/*
 * Builds, but does not start, an animator that turns the view about its vertical axis from 0 to
 * 180 degrees in 1000 ms; each start runs from 0 again.
 */
package app.scan.ui.camera.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/** Turns the card view of the scan overlay over, to ask for the other side. */
public class CardFlipAnimator {
    public final View view;
    public final long duration = 1000;
    public final Animator animator;

    public CardFlipAnimator(View view) {
        this.view = view;
        this.animator = ObjectAnimator.ofFloat(view, View.ROTATION_Y, 0f, 180f).setDuration(duration);
    }
}
