/*
 * Holds string key-value pairs in one eagerly created shared instance. getEntries returns the
 * map's live entry view, so later put or clear calls show through it.
 */
package com.qualevik.fido.client.sdk.uaf.asm;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SessionStore {
	
	public static final SessionStore instance = new SessionStore();
	
	public Map<String, String> values = new HashMap<String, String>();
	
	public static SessionStore getInstance() {
		return instance;
	}
	
	public void clear() {
		values.clear();
	}
	
	public Set<Map.Entry<String, String>> getEntries() {
		return values.entrySet();
	}
	
	public void put(String key, String value) {
		values.put(key, value);
	}
}
