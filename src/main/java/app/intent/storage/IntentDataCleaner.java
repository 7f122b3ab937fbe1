/*
 * Removes stored intent files from the microblink_intent_data folder under the app files directory
 * when run. With keepFiles set, it sweeps the folder and deletes every file whose name is not a
 * key in the owner's storedData; otherwise it deletes only fileName.
 */
package app.intent.storage;

import android.content.Context;

import java.io.File;

public final class IntentDataCleaner implements Runnable {
    public final IntentDataManager owner;
    public final boolean keepFiles;
    public final String fileName;
    public final Context context;

    public IntentDataCleaner( IntentDataManager intentData, Context context, boolean keepFiles, String fileName ) {
        this.owner = intentData;
        this.context = context;
        this.keepFiles = keepFiles;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        File folder = new File( context.getFilesDir(), "microblink_intent_data" );
        // clean files
        if ( keepFiles ) {
            // delete all files that are not known to the owner
            File[] files = folder.listFiles();
            // listFiles gives null when the folder is missing or is not a directory, and nothing
            // is deleted then; delete results are ignored in both branches.
            if ( files != null ) {
                for ( File file : files ) {
                    if ( !owner.storedData.containsKey( file.getName() ) ) {
                        // unknown file - remove
                        file.delete();
                    }
                }
            }
        } else {
            // delete only the file with the given name
            File file = new File( folder, fileName );
            if ( file.exists() ) {
                file.delete();
            }
        }
    }
}
