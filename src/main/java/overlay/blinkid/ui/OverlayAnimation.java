/*
 * Each constant shows a card view its own way; FLIP remembers the view so that cancel can stop it.
 */
package overlay.blinkid.ui;

import android.view.View;
import android.widget.ImageView;

/** The card animation of a state: none, or the card turning over. */
public enum OverlayAnimation {
    DEFAULT {
        @Override
        public void play(ImageView cardView, OverlayStyle style) {
            cardView.setVisibility(View.GONE);
        }
    },
    FLIP {
        @Override
        public void play(ImageView cardView, OverlayStyle style) {
            // target lives on the single FLIP instance, so a second play replaces the first view
            // and cancel reaches only the latest.
            target = cardView;
            cardView.setImageDrawable(style.cardDrawable);
            // Resets to 0 so that each play turns from the front, 0 to 180 degrees over 800 ms.
            cardView.setRotationY(0f);
            cardView.setVisibility(View.VISIBLE);
            cardView.animate().rotationY(180f).setDuration(FLIP_DURATION_MILLIS).start();
        }
    };

    public static final long FLIP_DURATION_MILLIS = 800;

    /** The view the running animation moves. */
    public ImageView target;

    public abstract void play(ImageView cardView, OverlayStyle style);

    public void cancel() {
        if (target != null) {
            target.animate().cancel();
            target.setVisibility(View.GONE);
            target = null;
        }
    }
}
