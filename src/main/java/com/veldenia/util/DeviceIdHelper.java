/*
 * Both overloads start from ANDROID_ID, read through the content resolver.
 */
package com.veldenia.util;

import android.content.Context;
import android.provider.Settings;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Identifies the device without personal data: the platform's ANDROID_ID, or a name-based UUID
 * made from it within a namespace, so each namespace sees another id.
 */
public class DeviceIdHelper {

	public static String getDeviceId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A missing id becomes the empty string, so neither overload returns null.
		return androidId != null ? androidId : "";
	}

	public static String getDeviceId(Context context, UUID namespace) {
		byte[] name = getDeviceId(context).getBytes(StandardCharsets.UTF_8);
		// The buffer holds 16 bytes of namespace, then the UTF-8 id. nameUUIDFromBytes hashes them
		// with MD5 into a version 3 UUID; for example, a 16-character id hashes 32 bytes.
		ByteBuffer bytes = ByteBuffer.allocate(16 + name.length);
		bytes.putLong(namespace.getMostSignificantBits());
		bytes.putLong(namespace.getLeastSignificantBits());
		bytes.put(name);
		return UUID.nameUUIDFromBytes(bytes.array()).toString();
	}
}
