/*
 * Opens the SQLite file that holds the keys table and brings older layouts up to date by adding
 * columns. Upgrades that start at version 2 or 3 also raise a static flag, which asks for a later
 * rewrite pass over the rows.
 */
package com.qualevik.fido.client.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class KeyDbHelper extends SQLiteOpenHelper {
	
    private static final int    DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "Keys.db";

    /**
     * Static, so shared by every instance. Set by onUpgrade only when coming from version 2 or 3,
     * and cleared by SdkDbHelper.decryptKeys.
     */
    public static boolean migrated;

    public static boolean getMigrated() {
        return migrated;
    }

    public KeyDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String SQL_CREATE_ENTRIES =
            "CREATE TABLE keys (" +
                    "_id  INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "key_id TEXT," +
                    "app_id TEXT," +
                    "aaid TEXT," +
                    "username TEXT," +
                    "created_dtm INTEGER," +
                    "unlock_counter TEXT," +
                    "reenrol_counter TEXT," +
                    "key_store_type TEXT" +
            " )";
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every case ends in break, so an upgrade runs only the steps for its starting version.
        // Version 1 gains three columns, version 2 gains key_store_type, version 3 gains nothing,
        // and any other starting version is a no-op.
        switch (oldVersion) {
            case 1:
                // An upgrade from version 1 leaves migrated untouched, so no rewrite pass follows
                // it.
                db.execSQL("ALTER TABLE keys ADD COLUMN unlock_counter TEXT");
                db.execSQL("ALTER TABLE keys ADD COLUMN reenrol_counter TEXT");
                db.execSQL("ALTER TABLE keys ADD COLUMN key_store_type TEXT");
                break;
            case 2:
                // The flag is raised before the ALTER statement runs, so it stays set even if that
                // statement throws.
                migrated = true;
                db.execSQL("ALTER TABLE keys ADD COLUMN key_store_type TEXT");
                break;
            case 3:
                migrated = true;
                break;
        }
    }

}
