/*
 * Supplies the device's Android ID by reading the ANDROID_ID entry from secure settings through
 * the given context's content resolver.
 */
package com.qualevik.fido.client.sdk.exts;

import android.content.Context;
import android.provider.Settings;

public class AndroidIdProvider implements AndroidIdSource {

	@Override
	public String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

}
