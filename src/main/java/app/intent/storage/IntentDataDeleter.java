/*
 * Deletes one named file from the microblink_intent_data folder when run, ignoring whether the
 * delete worked.
 */
package app.intent.storage;

import android.content.Context;

import java.io.File;

public final class IntentDataDeleter implements Runnable {
    public final Context context;
    public final String fileName;

    /**
     * The intentData argument is neither stored nor used.
     */
    public IntentDataDeleter( IntentDataManager intentData, Context context, String fileName ) {
        this.context = context;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        File file = new File( context.getFilesDir(), "microblink_intent_data/" + fileName );
        file.delete();
    }
}
