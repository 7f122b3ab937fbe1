package sdk.core.worker;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Stand-in for the recognition SDK's background worker: a named thread that runs the tasks it is
 * given one after another.
 */
public class PingWorker extends HandlerThread {
    private Handler handler;

    public PingWorker(String name) {
        super(name);
    }

    public synchronized void execute(Runnable task) {
        if (handler == null) handler = new Handler(getLooper());
        handler.post(task);
    }
}
