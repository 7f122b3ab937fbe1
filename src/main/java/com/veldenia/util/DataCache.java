/*
 * Keeps objects in one shared instance's map under generated string keys, holding each only
 * through a WeakReference. Only the key travels in an Intent extra or a Parcel, and the receiver
 * looks the object up again in the shared instance.
 */
package com.veldenia.util;

import android.content.Intent;
import android.os.Parcel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Simple cache designed for storing data required for later
 * asynchronous messages or sharing data on intents.
 */
public class DataCache {
	public int count = 0;

	public <T> T get(String key) {
		WeakReference<Object> ref = cache.get(key);
		if (ref == null)
			return null;
		// Returns null once the object has been collected. A type mismatch in the unchecked cast
		// surfaces as a ClassCastException where the caller assigns the result.
		return (T) ref.get();
	}

	public String put(Object obj) {
		// Keys join the hash code and a running counter, so equal hashes still get distinct keys.
		// For example, hash 42 with count 7 gives "42_7" and moves count to 8.
		final String k = Integer.toString(obj.hashCode()) + '_' + (count++);
		cache.put(k, new WeakReference<Object>(obj));
		prune();
		return k;
	}

	/**
	 * Reduces space used by cleaning out WeakReferences
	 * that have been garbage collected.
	 */
	public void prune() {
		Iterator<Map.Entry<String, WeakReference<Object>>> it = cache.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, WeakReference<Object>> e = it.next();
			if (e.getValue().get() == null)
				it.remove();
		}
	}

	public static DataCache getInstance() {
		if (instance == null)
			instance = new DataCache();
		return instance;
	}

	public static <T> T getIntentExtra(Intent intent, String extraName) {
		String key = intent.getStringExtra(extraName);
		return getInstance().get(key);
	}

	public static <T> T getParcelField(Parcel parcel) {
		String key = parcel.readString();
		if (key == null)
			return null;
		return (T) getInstance().get(key);
	}

	public static <T> void putIntentExtra(Intent intent, String name, T obj) {
		intent.putExtra(name, getInstance().put(obj));
	}

	public static <T> void putParcelField(Parcel parcel, T obj) {
		if (obj == null) {
			parcel.writeString(null);
		} else {
			String k = getInstance().put(obj);
			parcel.writeString(k);
		}
	}

	public Map<String, WeakReference<Object>> cache =
			new HashMap<String, WeakReference<Object>>();

	public static DataCache instance;

}
