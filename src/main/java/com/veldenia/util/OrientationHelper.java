/*
 * Reads the default display's current rotation and turns it into degrees or into an ActivityInfo
 * screen-orientation constant, and names such constants for logging. getScreenOrientation compares
 * the display's width and height with the rotation to tell which way the device is naturally held.
 */
package com.veldenia.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers for the display's rotation and screen orientation.
 */
public class OrientationHelper {
	public static Logger logger = LoggerFactory.getLogger(OrientationHelper.class);

	public static int getRotationDegrees(Context ctx) {
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		int rot = wm.getDefaultDisplay().getRotation();

		int rotD = 0;
		// ROTATION_0, and any value outside the three cases, leave rotD at 0.
		switch (rot) {
		case Surface.ROTATION_90:
			rotD = 90;
			break;

		case Surface.ROTATION_180:
			rotD = 180;
			break;

		case Surface.ROTATION_270:
			rotD = 270;
			break;
		}
		
		return rotD;
	}
	
	public static int getScreenOrientation(Context ctx) {
		final WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		final int rotation = wm.getDefaultDisplay().getRotation();
		int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		// if the device's natural orientation is portrait:
		final DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		final int width = dm.widthPixels;
		final int height = dm.heightPixels;
		// At rotation 0 or 180, a taller-than-wide screen means the natural orientation is
		// portrait. At 90 or 270 the sides are swapped, so wider-than-tall means the same. Equal
		// width and height count as natural landscape.
		final boolean naturalPort = ((rotation == Surface.ROTATION_0
				|| rotation == Surface.ROTATION_180) && height > width ||
				(rotation == Surface.ROTATION_90
				|| rotation == Surface.ROTATION_270) && width > height);

		if (naturalPort) {
			// A phone of 1080 by 1920 pixels at ROTATION_90 reports width 1920 and height 1080. It
			// is naturally portrait, so this yields LANDSCAPE.
			switch (rotation) {
			case Surface.ROTATION_0:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case Surface.ROTATION_90:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_180:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			case Surface.ROTATION_270:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			default:
				logger.debug("Unknown screen orientation. Defaulting to {}", "portrait.");
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			}

		} else {
			// A naturally landscape tablet turned to ROTATION_90 becomes tall, so the mapping
			// shifts by a quarter turn and yields PORTRAIT.
			switch (rotation) {
			case Surface.ROTATION_0:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_90:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case Surface.ROTATION_180:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			case Surface.ROTATION_270:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			default:
				logger.debug("Unknown screen orientation. Defaulting to {}", "landscape.");
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			}
		}

		return orientation;
	}

	public static String screenOrientationToString(int screenOrientation) {
		String result;
		switch (screenOrientation) {
		case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
			result = "SCREEN_ORIENTATION_LANDSCAPE";
			break;
		case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
			result = "SCREEN_ORIENTATION_REVERSE_LANDSCAPE";
			break;
		case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
			result = "SCREEN_ORIENTATION_PORTRAIT";
			break;
		case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
			result = "SCREEN_ORIENTATION_REVERSE_PORTRAIT";
			break;
		// Any other constant, including sensor-driven ones, falls to the UNSPECIFIED name.
		default:
			result = "SCREEN_ORIENTATION_UNSPECIFIED";
			break;
		}

		return result;
	}
}
