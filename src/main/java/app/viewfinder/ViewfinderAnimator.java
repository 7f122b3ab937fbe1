/*
 * Holds the viewfinder, message and icon views that splashes change, plus one main-looper handler
 * that ViewfinderSplashTask and ViewfinderDelayTask post their work to.
 */
package app.viewfinder;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.microblink.view.viewfinder.ViewfinderShapeView;

/** Shows splashes (a message and an icon) inside the viewfinder; its tasks run on the main thread. */
public class ViewfinderAnimator {
    public final ViewfinderShapeView viewfinder;
    public final TextView messageView;
    public final ImageView iconView;
    /**
     * Created once per animator and bound to the main looper, so posted runnables touch views on
     * the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ViewfinderAnimator(ViewfinderShapeView viewfinder, TextView messageView, ImageView iconView) {
        this.viewfinder = viewfinder;
        this.messageView = messageView;
        this.iconView = iconView;
    }
}
