/*
 * Compares the running API level against Marshmallow and Nougat; the M and N methods are aliases
 * of the longer names.
 */
package com.qualevik.sdk.crypto.util;

import android.os.Build;

/**
 * Android version checks.
 */
public class AndroidVersions {

	public static boolean isMarshmallowOrAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public static boolean isNougatOrAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}

	public static boolean isMOrLater() {
		return isMarshmallowOrAbove();
	}

	public static boolean isNOrLater() {
		return isNougatOrAbove();
	}

	/**
	 * The Android key store holds symmetric keys from Marshmallow on.
	 */
	public static boolean supportsKeyStore() {
		// True at API level 23 or higher.
		return isMarshmallowOrAbove();
	}
}
