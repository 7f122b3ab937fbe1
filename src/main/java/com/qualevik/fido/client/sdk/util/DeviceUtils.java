/*
 * Static checks for root and custom builds. isTampered is true when any su path in SU_PATHS
 * exists, or when Build.TAGS contains "test-keys".
 */
package com.qualevik.fido.client.sdk.util;

import android.os.Build;

import java.io.File;

/**
 * Device integrity heuristics used beside the root check library.
 */
public class DeviceUtils {

	public static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/su", "/system/bin/.ext/.su", "/system/usr/we-need-root/su-backup", "/data/local/xbin/su",
			"/data/local/bin/su", "/data/local/su", "/su/bin/su" };

	/**
	 * @return true when an su binary is present.
	 */
	public static boolean isRooted() {
		// The loop stops at the first existing path. A file that exists counts even if it cannot
		// be run.
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true when the system image is signed with test keys (a custom build).
	 */
	public static boolean isModified() {
		String tags = Build.TAGS;
		return tags != null && tags.contains("test-keys");
	}

	public static boolean isTampered() {
		// The || short-circuits, so the tag check is skipped once an su file is found.
		return isRooted() || isModified();
	}
}
