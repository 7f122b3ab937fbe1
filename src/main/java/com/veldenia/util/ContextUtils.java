/*
 * Gathers metadata about the running app's package and the device into JSON, which
 * writeAppMetadataJSON saves as app.json. It also looks up package and activity icons and walks a
 * context's wrapper chain to find its Activity. makeAppMetadataJSON nests the results of
 * getPackageInfoAsJSON and getPhoneInfoAsJSON under the keys "app" and "phone".
 */
package com.veldenia.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import org.apache.commons.io.FileUtils;

public class ContextUtils {

	/**
	 * Creates an json file <code>app.json</code> within <code>outDir</code>
	 * with metadata from the current application.
	 */
	public static void writeAppMetadataJSON(Context ctx, File outDir) {
		try {
			// A null directory, or one whose name is empty, ends the call without writing. Any
			// failure in building or writing the JSON is rethrown wrapped in a RuntimeException.
			if (outDir == null || outDir.getName().isEmpty()) return;
			JSONObject obj = makeAppMetadataJSON(ctx);
			// toString(3) indents nested members by three spaces per level.
			FileUtils.writeStringToFile(new File(outDir, "app.json"), obj.toString(3));
		} catch (Exception err) {
			throw new RuntimeException(err);
		}
	}

	/**
	 * Returns a JSON object with metadata from the current application
	 * and the phone.
	 */
	public static JSONObject makeAppMetadataJSON(Context ctx)
	throws JSONException, PackageManager.NameNotFoundException {

		JSONObject obj = new JSONObject();
		obj.put("app", getPackageInfoAsJSON(ctx));
		obj.put("phone", getPhoneInfoAsJSON(ctx));

		return obj;
	}

	/** Returns a JSON object with information about the phone.
	 * @throws JSONException
	 */
	@TargetApi(16)
	public static JSONObject getPhoneInfoAsJSON(Context ctx) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("os", android.os.Build.VERSION.RELEASE);
		obj.put("api", android.os.Build.VERSION.SDK_INT);
		obj.put("device", android.os.Build.DEVICE);
		obj.put("model", android.os.Build.MODEL);
		obj.put("product", android.os.Build.PRODUCT);
		obj.put("brand", android.os.Build.BRAND);
		obj.put("manufacturer", android.os.Build.MANUFACTURER);
		obj.put("cores", Runtime.getRuntime().availableProcessors());
		obj.put("arch", android.os.Build.CPU_ABI);

		try {
			// Only an IOException is absorbed here, and then the "speed" key is left out. Any
			// other exception from reading or parsing the first line of the file reaches the
			// caller.
			obj.put("speed", Integer.parseInt(
						FileUtils.readLines(new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq")).get(0)));
		} catch (IOException not_speed) {
			// the cpu frequency file can't be read; speed is left out
		}

		ActivityManager actManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		actManager.getMemoryInfo(memInfo);
		// totalMem is the device's total memory in bytes.
		obj.put("mem", memInfo.totalMem);
		return obj;
	}

	/**
	 * Returns information about the application's package by reading from the package manager.
	 *
	 * @see android.content.pm.PackageInfo
	 */
	public static JSONObject getPackageInfoAsJSON(Context ctx)
	throws PackageManager.NameNotFoundException {
		try {
			String packageName = ctx.getPackageName();
			// Flags of 0 request only the basic package fields read below. A JSONException from
			// put is rethrown unchecked, while NameNotFoundException reaches the caller.
			PackageInfo pkgInfo = ctx.getPackageManager().getPackageInfo(packageName, 0);
			JSONObject obj = new JSONObject();
			obj.put("package_name", pkgInfo.packageName);
			obj.put("version_name", pkgInfo.versionName);
			obj.put("version_code", pkgInfo.versionCode);
			return obj;
		} catch (JSONException err) {
			throw new RuntimeException(err);
		}
	}

	public static Drawable getPackageIcon(Context ctx, String packageName) {
		try {
			return ctx.getPackageManager().getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException err) {
			return null;
		}
	}

	public static Drawable getActivityIcon(Activity act) {
		if (act != null) {
			PackageManager manager = act.getPackageManager();
			// Resolves the intent that started the activity to find its icon. Returns null when
			// the activity is null or nothing resolves.
			ResolveInfo info = manager.resolveActivity(act.getIntent(), 0);
			if (info == null) return null;
			return info.loadIcon(manager);
		} else {
			return null;
		}
	}

	public static Activity getActivity(View view) {
		Context ctx = view.getContext();
		return getActivity(ctx);
	}

	public static Activity getActivity(Context ctx) {
		// Activity is itself a ContextWrapper, so the check comes inside the loop, and each pass
		// unwraps one layer. For example, a theme wrapper around an Activity yields the Activity
		// on the second pass. A base that isn't a wrapper, or null, ends the loop and returns
		// null.
		while (ctx instanceof ContextWrapper) {
			if (ctx instanceof Activity) {
				return (Activity) ctx;
			}
			ctx = ((ContextWrapper) ctx).getBaseContext();
		}
		return null;
	}
}
