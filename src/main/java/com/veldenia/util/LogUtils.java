package com.veldenia.util;

import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;

/**
 * Helpers for moving, capping and clearing log directories, and for logging intents.
 */
public class LogUtils {

	/**
	 * Moves files from <code>outFrom</code> to <code>outTo</code>, then keeps at most
	 * <code>maxLogs</code> entries in <code>outTo</code>.
	 */
	public static void moveDirectoryWithCap(File outFrom, File outTo, int maxLogs) {
		try {
			File[] froms = outFrom.listFiles();
			if (froms == null) return;
			for (File fileFrom : froms) {
				// Moves each entry into outTo, creating outTo if it is missing; a failure stops
				// the move and is rethrown unchecked.
				FileUtils.moveToDirectory(fileFrom, outTo, true);
			}
			capDirectory(outTo, maxLogs);
		} catch (IOException ioErr) {
			throw new RuntimeException(ioErr);
		}
	}

	/** Deletes the contents of a directory. */
	public static void deleteDirectoryContents(File dir) {
		try {
			File[] dirPieces = dir.listFiles();
			if (dirPieces == null) return;
			for (File dirPiece : dirPieces)
				FileUtils.forceDelete(dirPiece);
		} catch (IOException ioErr) {
			throw new RuntimeException(ioErr);
		}
	}

	/**
	 * Logs an {@link android.content.Intent} and its contents to
	 * the logger <code>l</code>.
	 */
	public static void logIntent(Logger l, Intent intent) {
		if (intent == null) {
			l.info("null intent");
			return;
		}
		l.warn("action {}", intent.getAction());
		l.warn("component {}", intent.getComponent());
		l.warn("categories {}", intent.getCategories());
		Bundle bundle = intent.getExtras();
		if (bundle == null) return;
		l.info("bundle:");
		for (String key : bundle.keySet()) {
			// Extras are logged by key with their toString values.
			l.debug("\t {}= {}", key, bundle.get(key));
		}
	}

	public static void capDirectory(File dir, int cap) throws IOException {
		File[] curFiles = dir.listFiles();
		if (curFiles == null) return;
		Arrays.sort(curFiles); //lexical order; the first entries are deleted
		// For 12 entries and a cap of 10, the first 2 in sorted order are deleted; a cap at or
		// above the count deletes nothing.
		for (int i = 0; i < curFiles.length - cap; i++) {
			FileUtils.forceDelete(curFiles[i]);
		}
	}
	
}
