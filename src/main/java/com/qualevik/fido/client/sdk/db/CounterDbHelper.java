/*
 * Opens the SQLite file that holds a single counters table. It also keeps a static flag recording
 * whether the file was upgraded from version 1, so that a later pass can rewrite the table's rows.
 */
package com.qualevik.fido.client.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CounterDbHelper extends SQLiteOpenHelper {

    private static final int    DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "Counters.db";

    /**
     * Static, so every instance shares it. A fresh install leaves it false, because onCreate never
     * touches it. SdkRepository.decryptCounters clears it after a full rewrite.
     */
    public static boolean migrated;

    public static void setMigrated(boolean state) {
        migrated = state;
    }

    public static boolean getMigrated() {
        return migrated;
    }

    public CounterDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String SQL_CREATE_ENTRIES =
                "CREATE TABLE counters (" +
                        "_id  INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "aaid TEXT," +
                        "registration_counter TEXT," +
                        "signature_counter TEXT" +
                        " )";
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade that starts at version 1 sets the flag. The table layout is left
        // unchanged in every case.
        if (oldVersion == 1) {
            migrated = true;
        }
    }

}
