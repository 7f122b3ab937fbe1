package app.view.lifecycle;

/**
 * Stand-in for the recognition SDK's scan host lifecycle callbacks (the host's own methods are
 * declared by the scan host).
 */
public interface LifecycleCallbacks {
}
