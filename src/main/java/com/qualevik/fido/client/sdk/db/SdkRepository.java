/*
 * Reads and writes authenticator counter rows in the counters table, through the CounterDbHelper
 * it extends. Each public method takes a per-instance lock, opens the writable database, performs
 * one operation, and closes the database again. Counters are stored as decimal text. When the
 * helper has flagged an upgrade from version 1, decryptCounters Base64URL-decodes and decrypts
 * every row and writes the plain text back through update.
 */
package com.qualevik.fido.client.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.sdk.crypto.Decryptor;
import com.qualevik.sdk.crypto.DecryptorFactory;
import com.qualevik.fido.client.sdk.log.MessageBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class SdkRepository extends CounterDbHelper implements AuthenticatorDatabase {

    public Context context;
    /**
     * Each instance owns its own lock, so it serializes only calls made on the same SdkRepository.
     */
    public ReentrantLock lock = new ReentrantLock();

    public SdkRepository(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The getters called here parse any pending counter text. A bad counter text therefore throws
     * before any lock is taken, and a value such as 5 is stored as "5".
     */
    private ContentValues toContentValues(CounterEntry record) {
        ContentValues values = new ContentValues();
        values.put("aaid", record.getAaid());
        values.put("registration_counter", new Integer(record.getRegistrationCounter()).toString());
        values.put("signature_counter", new Integer(record.getSignatureCounter()).toString());
        return values;
    }

    @Override
    public boolean update(CounterEntry record) {
        SQLiteDatabase db = null;
        boolean result;
        ContentValues values = toContentValues(record);

        String selection = "_id = ?";
        String[] args = { Integer.toString(record.getRowId())};

        try {
            lock.lock();
            db = getWritableDatabase();
            // Returns true only if a row with this _id exists. A record built with the no-argument
            // constructor has rowId 0, which AUTOINCREMENT never assigns, so such a record updates
            // nothing.
            result = db.update("counters", values, selection, args) > 0;
        } finally {
            if (null != db) {
                db.close();
            }
            lock.unlock();
        }

        return result;
    }

    @Override
    public boolean insert(CounterEntry record) {
        SQLiteDatabase db = null;
        boolean result;
        ContentValues values = toContentValues(record);
        try {
            lock.lock();
            db = getWritableDatabase();
            long newRowId = db.insert("counters", null, values);
            // SQLiteDatabase.insert returns -1 on failure, so any row id above zero counts as
            // success.
            result = newRowId > 0;
        } finally {
            if (null != db) {
                db.close();
            }
            lock.unlock();
        }
        return result;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public boolean decryptCounters() {
        SQLiteDatabase db = null;
        // Opening the database runs any pending onUpgrade. That step is what sets the migrated
        // flag checked below.
        try {
            lock.lock();
            db = getWritableDatabase();
        } finally {
            if (null != db) {
                db.close();
            }
            lock.unlock();
        }

        boolean result = false;
        // Rows are touched only after an upgrade from version 1; otherwise the method returns
        // false.
        if (CounterDbHelper.getMigrated()) {
            final Decryptor decryptor = DecryptorFactory.getDecryptor(getContext());
            try {
                final CounterEntry[] counterRecords = readAllDecrypted(decryptor);
                for (final CounterEntry counterRecord : counterRecords) {
                    // Each record carries its rowId, so the decrypted text lands on the row it
                    // came from. A decrypted value that is not a number throws inside update and
                    // leaves the flag set.
                    update(counterRecord);
                }
                // Cleared only once every row is rewritten, so a failed pass runs again.
                CounterDbHelper.setMigrated(false);
                result = true;
            } catch (Exception e) {
                // Any failure from decoding, decryption, parsing or the database ends up here.
                // Rows rewritten before the failure stay rewritten, and the result stays false.
                MessageBuilder.logError("Failed to decrypt database", e);
            }
        }

        return result;
    }

    @Override
    public void clearAll() {
        SQLiteDatabase db = null;
        try {
            lock.lock();
            db = getWritableDatabase();
            // A null where clause deletes every row.
            int rowsDeleted = db.delete("counters", null, new String[] {});
            Logger.debug("Clear counters table. Rows deleted: " + rowsDeleted);
        } finally {
            if (null != db) {
                db.close();
            }
            lock.unlock();
        }
    }

    @Override
    public CounterEntry findByAaid(String aaid) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        List<CounterEntry> results = new ArrayList<>();
        String query = "SELECT * FROM counters WHERE aaid = ?";

        try {
            lock.lock();
            db = getWritableDatabase();
            // String.valueOf turns a null aaid into the text "null". It then matches rows whose
            // aaid is that string, not rows whose aaid is SQL NULL.
            cursor = db.rawQuery(query, new String[] { String.valueOf(aaid) });

            if (cursor.moveToFirst()) {
                do {
                    CounterEntry record = toRecord(cursor);
                    results.add(record);
                } while (cursor.moveToNext());
            }
        } finally {
            // The nested finally closes the database and releases the lock even if closing the
            // cursor throws.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } finally {
                if (null != db) {
                    db.close();
                }
                lock.unlock();
            }
        }

        CounterEntry record = null;
        // No match returns null. Two or more rows for the same aaid throw, so callers get at most
        // one entry.
        if (results.size() == 0) {
        } else if (results.size() > 1) {
            throw new RuntimeException("More than one counters entry found with AAID: " + aaid);
        } else {
            record = results.get(0);
        }

        return record;
    }

    private CounterEntry[] readAllDecrypted(final Decryptor decryptor) throws Exception {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        List<CounterEntry> results = new ArrayList<>();
        String query = "SELECT * FROM counters";

        try {
            // The lock covers only the read. It is released before decryptCounters updates the
            // rows one by one.
            lock.lock();
            db = getWritableDatabase();
            cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    CounterEntry record = toDecryptedRecord(cursor, decryptor);
                    results.add(record);
                } while (cursor.moveToNext());
            }
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } finally {
                if (null != db) {
                    db.close();
                }
                lock.unlock();
            }
        }

        return results.toArray(new CounterEntry[results.size()]);
    }

    private CounterEntry toRecord(Cursor cursor) {
        int rowId = cursor.getInt(cursor.getColumnIndex("_id"));

        CounterEntry result = new CounterEntry(rowId);
        result.setAaid(cursor.getString(cursor.getColumnIndex("aaid")));
        // Only the raw text is stored here; it is parsed when a getter or toContentValues first
        // reads it.
        result.setRegistrationCounterText(cursor.getString(cursor.getColumnIndex("registration_counter")));
        result.setSignatureCounterText(cursor.getString(cursor.getColumnIndex("signature_counter")));

        return result;
    }

    private CounterEntry toDecryptedRecord(Cursor cursor, final Decryptor decryptor) throws Exception {
        int rowId = cursor.getInt(cursor.getColumnIndex("_id"));

        CounterEntry result = new CounterEntry(rowId);
        result.setAaid(cursor.getString(cursor.getColumnIndex("aaid")));

        String encryptedRegistrationCounter = cursor.getString(cursor.getColumnIndex("registration_counter"));
        // Each counter column holds Base64URL text of encrypted bytes. The decrypted bytes become
        // a String using the platform default charset.
        byte[] encryptedBytes = UafMessageUtils.decodeBase64URL(encryptedRegistrationCounter);
        String decryptedRegistrationCounter = new String(decryptor.decrypt(encryptedBytes));
        result.setRegistrationCounterText(decryptedRegistrationCounter);

        String encryptedSignatureCounter = cursor.getString(cursor.getColumnIndex("signature_counter"));
        encryptedBytes = UafMessageUtils.decodeBase64URL(encryptedSignatureCounter);
        String decryptedSignatureCounter = new String(decryptor.decrypt(encryptedBytes));
        result.setSignatureCounterText(decryptedSignatureCounter);

        return result;
    }

}
