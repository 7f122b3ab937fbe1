/*
 * storedData changes at once on the calling thread, while the file work for each call is queued,
 * so a lookup reflects a store or delete before its file is written or removed.
 */
package app.intent.storage;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps intent data that is too large for an intent in files of the app: each item is stored under
 * its file name, written, deleted and cleaned up on a background thread.
 */
public final class IntentDataManager {
    /**
     * ConcurrentHashMap takes no nulls, so a null fileName, or null data in store, throws before
     * any work is queued.
     */
    public final Map<String, Transferable> storedData = new ConcurrentHashMap<>();
    /**
     * A single thread runs the queued tasks in call order, so a store and then a delete of one
     * name never swap.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void store(Context context, String fileName, Transferable data) {
        storedData.put(fileName, data);
        executor.execute(new IntentDataWriter(this, context, fileName, data));
    }

    public void delete(Context context, String fileName) {
        storedData.remove(fileName);
        executor.execute(new IntentDataDeleter(this, context, fileName));
    }

    /** Removes the files of items no longer known (keepFiles), or the one named file. */
    public void clean(Context context, boolean keepFiles, String fileName) {
        executor.execute(new IntentDataCleaner(this, context, keepFiles, fileName));
    }
}
