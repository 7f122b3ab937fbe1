/*
 * Shows the message and icon and fills the viewfinder, then schedules one runnable on the
 * animator's handler that hides them and unfills it.
 */
package app.viewfinder;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Shows a splash in the viewfinder: the message and icon appear and the viewfinder fills, for the
 * duration held by the integer resource.
 */
public class ViewfinderSplashTask implements Runnable {
    public final ViewfinderAnimator animator;
    public final Drawable icon;
    public final String message;
    public final int durationResId;

    public ViewfinderSplashTask(ViewfinderAnimator animator, Drawable icon, String message, int durationResId) {
        this.animator = animator;
        this.icon = icon;
        this.message = message;
        this.durationResId = durationResId;
    }

    @Override
    public void run() {
        // Touches views directly, so run must itself be called on the main thread.
        animator.messageView.setText(message);
        animator.iconView.setImageDrawable(icon);
        animator.messageView.setVisibility(View.VISIBLE);
        animator.iconView.setVisibility(View.VISIBLE);
        animator.viewfinder.setFilled(true);
        // Looked up on each run from the message view's resources, so durationResId must name an
        // integer resource; postDelayed takes the value as milliseconds.
        int duration = animator.messageView.getResources().getInteger(durationResId);
        animator.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE keeps the views' space, so the layout does not shift when the splash
                // ends.
                animator.messageView.setVisibility(View.INVISIBLE);
                animator.iconView.setVisibility(View.INVISIBLE);
                animator.viewfinder.setFilled(false);
            }
        }, duration);
    }
}
