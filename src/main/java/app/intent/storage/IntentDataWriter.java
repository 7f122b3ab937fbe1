/*
 * Saves a Transferable to the file fileName inside the microblink_intent_data folder when run, the
 * same folder the deleter and cleaner remove files from. It flattens the object into a Parcel,
 * marshals that Parcel to bytes, and writes the bytes in one call.
 */
package app.intent.storage;

import android.content.Context;
import android.os.Parcel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import sdk.core.log.Logger;

public final class IntentDataWriter implements Runnable {
    public final Transferable data;
    public final String fileName;
    public final Context context;

    public IntentDataWriter( IntentDataManager intentData, Context context, String fileName, Transferable data ) {
        this.context = context;
        this.fileName = fileName;
        this.data = data;
    }

    @Override
    public final void run() {
        File savePath = new File( context.getFilesDir(), "microblink_intent_data" );
        //noinspection ResultOfMethodCallIgnored
        savePath.mkdirs();

        File customDataFile = new File( savePath, fileName );

        try {
            // FileOutputStream replaces any earlier file of the same name; an IOException is only
            // logged and the write is not retried.
            OutputStream out = new BufferedOutputStream( new FileOutputStream( customDataFile ) );
            final Parcel parcel = Parcel.obtain();
            data.writeToParcel( parcel, 0 );
            byte[] parcelBytes = parcel.marshall();
            // Recycling is possible at this point because the parcel contents already sit in
            // parcelBytes.
            parcel.recycle();
            out.write( parcelBytes );
            out.close();
        } catch ( IOException e ) {
            Logger.e( this, "Error while storing intent transferable data." );
        }
    }
}
