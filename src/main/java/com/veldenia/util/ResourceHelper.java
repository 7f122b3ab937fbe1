/*
 * Maps resource ids to their entry names in bulk.
 */
package com.veldenia.util;

import android.content.res.Resources;

/**
 * Resource name helpers.
 */
public class ResourceHelper {

	/** Returns the entry name of each resource id, in the same order (e.g. "text1"). */
	public static String[] getResourceEntryName(Resources resources, int[] ids) {
		String[] names = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			// An unknown id throws Resources.NotFoundException, which fails the whole call.
			names[i] = resources.getResourceEntryName(ids[i]);
		}
		return names;
	}
}
