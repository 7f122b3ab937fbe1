package com.qualevik.fido.client.sdk.state;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * Iterates over Key instances
 *
 */
public class Keys implements Iterable<Key> {
	/**
	 * Keeps insertion order; add accepts duplicates and nulls without checking.
	 */
	public final List<Key> keys = new ArrayList<Key>();

	public void add(Key key) {
		keys.add(key);
	}

	/**
	 * 
	 * @return The iterator over the Key instances
	 */
	@Override
	public Iterator<Key> iterator() {
		return keys.iterator();
	}

	/**
	 * 
	 * @return The size of this collection object
	 */
	public int size() {
		return keys.size();
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('[');
		// An empty collection prints "[]"; otherwise each key goes on its own indented line and
		// the closing bracket on a new line.
		if (keys.size() == 0){
			sb.append(']');
		} else {
			for (Key k : keys){
				sb.append("\n    [");
				sb.append(k.toString());
				sb.append(']');
			}
			sb.append("\n]");
		}
		return sb.toString();
	}
}
