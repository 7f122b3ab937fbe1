/*
 * Runnable that flipCard posts with a delay. When run, it applies its stored state and message
 * through setState, so transitionTo's minimum-duration hold does not apply.
 */
package overlay.blinkid.ui;

public class DelayedStateRunnable implements Runnable {
    public final BlinkIdOverlay owner;
    public final OverlayState state;
    public final String message;

    public DelayedStateRunnable(BlinkIdOverlay owner, OverlayState state, String message) {
        this.owner = owner;
        this.state = state;
        this.message = message;
    }

    @Override
    public void run() {
        owner.setState(state, message);
    }
}
