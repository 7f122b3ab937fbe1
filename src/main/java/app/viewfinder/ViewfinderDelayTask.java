/*
 * Wraps an action and a delay so that running the task only schedules the action on the animator's
 * handler.
 */
package app.viewfinder;

/** Runs an action on the viewfinder's thread after a delay. */
public class ViewfinderDelayTask implements Runnable {
    public final ViewfinderAnimator animator;
    public final long delayMillis;
    public final Runnable action;

    public ViewfinderDelayTask(ViewfinderAnimator animator, long delayMillis, Runnable action) {
        this.animator = animator;
        this.delayMillis = delayMillis;
        this.action = action;
    }

    @Override
    public void run() {
        // Returns at once; the action runs delayMillis later on the main thread, whatever thread
        // called run.
        animator.handler.postDelayed(action, delayMillis);
    }
}
