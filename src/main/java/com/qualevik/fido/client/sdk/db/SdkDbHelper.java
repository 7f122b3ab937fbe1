package com.qualevik.fido.client.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.sdk.crypto.Decryptor;
import com.qualevik.sdk.crypto.DecryptorFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

public class SdkDbHelper extends KeyDbHelper implements AuthenticatorDatabase2 {
	public ReentrantLock lock = new ReentrantLock();
	public Context context;
	
	public SdkDbHelper(final Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Updates the stored key
	 */
	@Override
	public boolean updateKey(final KeyRecord key) {
		boolean result = false;
		SQLiteDatabase db = null;
		ContentValues contentValues = toContentValues(key);
		String where = "_id = ?";
		// The row is matched only by its _id, so the record must carry the row ID it was read
		// with. Returns false when no row has that ID.
		String[] whereArgs = new String[] {Integer.toString(key.getRowId())};

		try {
			// Every public method takes lock before opening the database and releases it after
			// closing, so opening, querying and closing never overlap between threads using this
			// helper.
			lock.lock();
			db = this.getWritableDatabase();
			int rowsUpdated = db.update("keys", contentValues, where, whereArgs);
			if (rowsUpdated > 0) {
				result = true;
			}
		} finally {
			if (db != null) {
				db.close();
			}
			lock.unlock();
		}
		
		return result;
	}

	/**
	 * Inserts the key
	 */
	@Override
	public boolean insertKey(KeyRecord key) {
		boolean result = false;
		SQLiteDatabase db = null;
		ContentValues contentValues = toContentValues(key);

		try {
			lock.lock();
			db = getWritableDatabase();
			long newRowId = db.insert("keys", null, contentValues);
			// SQLiteDatabase.insert returns -1 on failure, so any positive row ID means the insert
			// succeeded.
			if (newRowId > 0) {
				result = true;
			}
		} finally {
			if (db != null) {
				db.close();
			}
			lock.unlock();
		}
		
		return result;
	}
	
	/**
	 * Returns an array of keys matching the specified AAID and app ID, newest first (empty array if no keys found).
	 */
	@Override
	public KeyRecord[] findByAaidAndAppId(final String aaid, final String appId) {
		ArrayList<KeyRecord> keyList = new ArrayList<KeyRecord>();
		
		String query = "SELECT * FROM keys WHERE aaid = ? AND app_id = ? ORDER BY created_dtm DESC";
		// null values are matched as the text "null"
		String[] queryArgs = new String[] {String.valueOf(aaid), String.valueOf(appId)};
		Cursor cursor = null;
		
		SQLiteDatabase db = null;
		try {
			lock.lock();
			db = this.getWritableDatabase();
			cursor = db.rawQuery(query, queryArgs);
			
			if (cursor.moveToFirst()) {
				do {
					keyList.add(cursorToKey(cursor));
				}
				while (cursor.moveToNext());
			}
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} finally {
				if (db != null) {
					db.close();
				}
				lock.unlock();
			}
		}
			
		return keyList.toArray(new KeyRecord[keyList.size()]);
	}

	/**
	 * Returns an array of keys matching the specified app ID (empty array if no keys found).
	 */
	@Override
	public KeyRecord[] findByAppId(final String appId) {
		ArrayList<KeyRecord> keyList = new ArrayList<KeyRecord>();
		
		SQLiteDatabase db = null;
		String query = "SELECT * FROM keys WHERE app_id = ?";
		String[] queryArgs = new String[] {String.valueOf(appId)};
		Cursor cursor = null;
		
		try {
			lock.lock();
			db = this.getWritableDatabase();
			
			cursor = db.rawQuery(query, queryArgs);
			if (cursor.moveToFirst()) {
				do {
					keyList.add(cursorToKey(cursor));
				}
				while (cursor.moveToNext());
			}
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} finally {
				if (db != null) {
					db.close();
				}
				lock.unlock();
			}
		}
			
		return keyList.toArray(new KeyRecord[keyList.size()]);
	}
	
	/**
	 * Returns an array of keys matching the specified app ID and username, ordered by AAID and newest first
	 * (empty array if no keys found).
	 */
	@Override
	public KeyRecord[] findByAppIdAndUsername(final String appId, final String username) {
		ArrayList<KeyRecord> keyList = new ArrayList<KeyRecord>();
		
		// Keys come back grouped by AAID in ascending order, newest first within each AAID. For
		// example, rows (B, day 1), (A, day 1), (A, day 2) return as (A, day 2), (A, day 1), (B,
		// day 1).
		String query = "SELECT * FROM keys WHERE app_id = ? AND username = ? ORDER BY " +
				"aaid" + ", " + "created_dtm" + " DESC";
		String[] queryArgs = new String[] {String.valueOf(appId), String.valueOf(username)};
		Cursor cursor = null;
		
		SQLiteDatabase db = null;
		try {
			lock.lock();
			db = this.getWritableDatabase();
			cursor = db.rawQuery(query, queryArgs);
			
			if (cursor.moveToFirst()) {
				do {
					keyList.add(cursorToKey(cursor));
				}
				while (cursor.moveToNext());
			}
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} finally {
				if (db != null) {
					db.close();
				}
				lock.unlock();
			}
		}
			
		return keyList.toArray(new KeyRecord[keyList.size()]);
	}
		
	/**
	 * Returns an array of all keys (empty array if no keys found).
	 */
	@Override
	public KeyRecord[] findAll() {
		ArrayList<KeyRecord> keyList = new ArrayList<KeyRecord>();
		
		String query = "SELECT * FROM keys";
		Cursor cursor = null;
		
		SQLiteDatabase db = null;
		try {
			lock.lock();

			db = this.getWritableDatabase();
			cursor = db.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					keyList.add(cursorToKey(cursor));
				}
				while (cursor.moveToNext());
			}
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} finally {
				if (db != null) {
					db.close();
				}
				lock.unlock();
			}
		}
			
		return keyList.toArray(new KeyRecord[keyList.size()]);
	}
		
	/**
	 * Deletes all stored keys.
	 */
	@Override
	public void clearAll() {
		SQLiteDatabase db = null;
		try {
			lock.lock();
			db = this.getWritableDatabase();

			// A null where clause deletes every row, and the returned count is only logged.
			int result = db.delete("keys", null, new String[]{});
			Logger.debug("Clear keys table. Rows deleted: " + result);
		} finally {
			if (db != null) {
				db.close();
			}
			lock.unlock();
		}
	}
	
	/**
	 * Deletes the stored key with the given AAID and key ID.
	 */
	@Override
	public void deleteKey(final String aaid, final String keyId) {
		SQLiteDatabase db = null;
		try {
			lock.lock();
			db = this.getWritableDatabase();

			String where = "aaid = ? AND key_id = ?";
			String[] whereArgs = new String[] {aaid, keyId};
			int result = db.delete("keys", where, whereArgs);
			Logger.debug("Rows deleted: " + result);
		} finally {
			if (db != null) {
				db.close();
			}
			lock.unlock();
		}
	}

	//Converts key record to content values
	private ContentValues toContentValues(KeyRecord key) {
		ContentValues values = new ContentValues();

		values.put("app_id", key.getAppId()); 
		values.put("key_id", key.getKeyId()); 
		values.put("aaid", key.getAaid());
		values.put("username", key.getUsername());
		// Stored as epoch milliseconds and read back with new Date(long).
		values.put("created_dtm", key.getCreatedDtm().getTime());
		// Counters are stored as decimal text, e.g. an unlock counter of 5 is stored as "5", and
		// cursorToKey reads them back as strings.
		values.put("unlock_counter", new Integer(key.getUnlockCounter()).toString());
		values.put("reenrol_counter", new Integer(key.getReenrolCounter()).toString());
		values.put("key_store_type", key.getKeyStoreType());
	 
		return values;
	}
	
	//Converts contents of cursor to key record
	private KeyRecord cursorToKey(Cursor cursor) {
        // SELECT * supplies every column read here. A missing column would make getColumnIndex
        // return -1.
        KeyRecord key = new KeyRecord(cursor.getInt(cursor.getColumnIndex("_id")));
        
        key.setAppId(cursor.getString(cursor.getColumnIndex("app_id")));
        key.setAaid(cursor.getString(cursor.getColumnIndex("aaid")));
        key.setKeyId(cursor.getString(cursor.getColumnIndex("key_id")));
        key.setUsername(cursor.getString(cursor.getColumnIndex("username")));
        key.setCreatedDtm(new Date(cursor.getLong(cursor.getColumnIndex("created_dtm"))));
        key.setUnlockCounterText(cursor.getString(cursor.getColumnIndex("unlock_counter")));
        key.setReenrolCounterText(cursor.getString(cursor.getColumnIndex("reenrol_counter")));
        key.setKeyStoreType(cursor.getString(cursor.getColumnIndex("key_store_type")));
	 
        return key;
	}

	//Converts contents of cursor to key record, decrypting counter values
	private KeyRecord cursorToDecryptedKey(Cursor cursor, final Decryptor decryptor) throws Exception {
        KeyRecord key = new KeyRecord(cursor.getInt(cursor.getColumnIndex("_id")));
        
        key.setAppId(cursor.getString(cursor.getColumnIndex("app_id")));
        key.setAaid(cursor.getString(cursor.getColumnIndex("aaid")));
        key.setKeyId(cursor.getString(cursor.getColumnIndex("key_id")));
        key.setUsername(cursor.getString(cursor.getColumnIndex("username")));
        key.setCreatedDtm(new Date(cursor.getLong(cursor.getColumnIndex("created_dtm"))));
        key.setKeyStoreType(cursor.getString(cursor.getColumnIndex("key_store_type")));
	    
        // Stored counters here are Base64URL text of encrypted bytes. The decrypted bytes are
        // turned into a String with the platform default charset.
        String encryptedCounter = cursor.getString(cursor.getColumnIndex("unlock_counter"));
        String clearTextCounter = new String(decryptor.decrypt(UafMessageUtils.decodeBase64URL(encryptedCounter)));
        key.setUnlockCounterText(clearTextCounter);

        encryptedCounter = cursor.getString(cursor.getColumnIndex("reenrol_counter"));
        clearTextCounter = new String(decryptor.decrypt(UafMessageUtils.decodeBase64URL(encryptedCounter)));
        key.setReenrolCounterText(clearTextCounter);

        return key;
	}
	
	/**
	 * Returns an array of all keys with encrypted counters fields decrypted (empty array if no keys found).
	 */
	private KeyRecord[] readAllDecrypted(final Decryptor decryptor) throws Exception {
		ArrayList<KeyRecord> keyList = new ArrayList<KeyRecord>();
		
		String query = "SELECT * FROM keys";
		Cursor cursor = null;
		
		SQLiteDatabase db = null;
		try {
			// Takes lock like the public readers. Each updateKey call in
			// decryptKeys takes it separately per row.
			lock.lock();
			db = this.getWritableDatabase();
			cursor = db.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					keyList.add(cursorToDecryptedKey(cursor, decryptor));
				}
				while (cursor.moveToNext());
			}
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} finally {
				if (db != null) {
					db.close();
				}
				lock.unlock();
			}
		}
			
		return keyList.toArray(new KeyRecord[keyList.size()]);
	}
	
	/**
	 * Stores decrypted counters of all keys if the database was migrated. Returns true if a pending migration was completed.
	 */
	@Override
	public boolean decryptKeys() {
		// Opening the database once lets any pending create or upgrade in the helper run before
		// getMigrated() is read below.
		SQLiteDatabase db = null;
		lock.lock();
		try {
			db = this.getWritableDatabase();
			if (db != null) {
				db.close();
			}
		} finally {
			lock.unlock();
		}
		
		boolean result = false;
		if (KeyDbHelper.getMigrated()) {
			//Extract decrypted version of key and update database
			final Decryptor decryptor = DecryptorFactory.getDecryptor(getContext());
			try {
				KeyRecord[] keys = readAllDecrypted(decryptor);

				// Each record keeps the row ID it was read with, so updateKey overwrites that same
				// row with clear-text counters. A false result from updateKey is ignored.
				for (KeyRecord key : keys) {
					updateKey(key);
				}
				// Cleared only once every key is rewritten, so a failed pass runs again.
				migrated = false;
				result = true;
			} 
			catch (Exception e) {
				Logger.error("Failed to decrypt database", e);
			}
		}
		
		return result;
	}
	
	/**
	 * Returns an array of keys matching the specified app ID and username (empty array if no keys found).
	 */
	@Override
	public KeyRecord[] findByAaidAndUsername(final String appId, final String username) {
		ArrayList<KeyRecord> keyList = new ArrayList<KeyRecord>();
		
		// Same filter as findByAppIdAndUsername but without ORDER BY, so row order is whatever SQLite
		// returns. A null argument is matched as the text "null".
		String query = "SELECT * FROM keys WHERE app_id = ? AND username = ?";
		String[] queryArgs = new String[] {String.valueOf(appId), String.valueOf(username)};
		Cursor cursor = null;
		
		SQLiteDatabase db = null;
		try {
			lock.lock();
			db = this.getWritableDatabase();

			cursor = db.rawQuery(query, queryArgs);
			if (cursor.moveToFirst()) {
				do {
					keyList.add(cursorToKey(cursor));
				}
				while (cursor.moveToNext());
			}
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} finally {
				if (db != null) {
					db.close();
				}
				lock.unlock();
			}
		}
			
		return keyList.toArray(new KeyRecord[keyList.size()]);
	}

	/**
	 * Returns the key constrained by AAID and key ID. Returns null if no key is found. Throws
	 * RuntimeException if more than one key is found.
	 */
	@Override
	public KeyRecord findByAaidAndKeyId(final String aaid, final String keyId) {
		ArrayList<KeyRecord> keyList = new ArrayList<KeyRecord>();
		
		String query = "SELECT * FROM keys WHERE " + 
				"aaid" + " = ?" + 
				" AND " + "key_id" + 
				" = ?";
		// A null AAID or key ID is queried as the text "null", so it finds only rows that store
		// that literal text.
		String[] queryArgs = new String[] {String.valueOf(aaid), String.valueOf(keyId)};
		
		Cursor cursor = null;
		
		SQLiteDatabase db = null;
		try {
			lock.lock();
			db = this.getWritableDatabase();

			cursor = db.rawQuery(query, queryArgs);
			try {
				if (cursor.moveToFirst()) {
					do {
						keyList.add(cursorToKey(cursor));
					}
					while (cursor.moveToNext());
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} finally {
			if (db != null) {
				db.close();
			}
			lock.unlock();
		}
		
		// Checked after the cursor, database and lock are released. The exception carries both
		// lookup values.
		if (keyList.size() == 0) {
			return null;
		}
		else if (keyList.size() > 1) {
			throw new RuntimeException("More than one key found with AAID: " + aaid + " and key ID: " + keyId);
		}
		
		return keyList.get(0);
	}

	/**
	 * Returns an array of keys matching the specified AAID, app ID and username, newest first (empty array if no keys found).
	 */
	@Override
	public KeyRecord[] findByAaidAppIdUsername(final String aaid, final String appId,
			final String username) {
		ArrayList<KeyRecord> keyList = new ArrayList<KeyRecord>();
		
		String query = "SELECT * FROM keys WHERE aaid = ? AND app_id = ?" + 
				" AND username = ?" +
				" ORDER BY created_dtm DESC";
		String[] queryArgs = new String[] {String.valueOf(aaid), String.valueOf(appId), String.valueOf(username)};
		Cursor cursor = null;
		
		SQLiteDatabase db = null;
		try {
			lock.lock();
			db = this.getWritableDatabase();

			cursor = db.rawQuery(query, queryArgs);
			if (cursor.moveToFirst()) {
				do {
					keyList.add(cursorToKey(cursor));
				}
				while (cursor.moveToNext());
			}
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} finally {
				if (db != null) {
					db.close();
				}
				lock.unlock();
			}
		}
			
		return keyList.toArray(new KeyRecord[keyList.size()]);
	}
	
	/**
	 * Returns the number of unique users stored in the Keys table.
	 */
	@Override
	public int count() {
		// COUNT(DISTINCT) skips NULL usernames. For example, usernames a, a, b and NULL count as
		// 2.
		String query = "SELECT COUNT(DISTINCT username) FROM keys";
		Cursor cursor = null;
		int result = 0;
		SQLiteDatabase db = null;
		
		try {
			lock.lock();
			db = this.getWritableDatabase();
			cursor = db.rawQuery(query, null);
			// An aggregate query always yields one row, so result stays 0 only if that row is
			// missing.
			if (cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} finally {
				if (db != null) {
					db.close();
				}
				lock.unlock();
			}
		}
		
		return result;
	}
	
	public Context getContext() {
		return context;
	}

}
