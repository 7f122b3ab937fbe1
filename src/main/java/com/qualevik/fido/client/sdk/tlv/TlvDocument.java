/*
 * Holds parsed TLV values keyed by tag id, so a later value with the same tag replaces an earlier
 * one; addAll merges another document's entries the same way.
 */
package com.qualevik.fido.client.sdk.tlv;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class TlvDocument {

	public Map<Integer, TlvValue> tags = new HashMap<Integer, TlvValue>();
	
	public void add(TlvValue tv) {
		tags.put(tv.tagId, tv);
	}
	
    @Override
    public String toString() {
    	StringBuilder buffer = new StringBuilder();
    	Iterator<Entry<Integer, TlvValue>> it = tags.entrySet().iterator();
    	while (it.hasNext()) {
    		Map.Entry<Integer, TlvValue> pairs = (Map.Entry<Integer, TlvValue>)it.next();
    		
    		buffer.append(", ").append(pairs.getValue().toString());
    	}
    	
    	
    	// Each entry is prefixed with ", " and substring(1) drops only the comma, so two entries
    	// print as "{ a, b}".
    	return buffer.length() > 0 ? "{" + buffer.substring(1) + "}" : "{}";
    }

	public void addAll(TlvDocument document) {
		tags.putAll(document.getTags());
	}

	public Map<Integer, TlvValue> getTags() {
		return tags;
	}
}
