/*
 * When the device-info setting is enabled, returns a bundle holding a JSON DeviceInfo built from
 * the SDK state singleton, the Android ID, build properties, the friendly-name setting and an
 * optional notification token. The token lives in a static field, so it is shared by every
 * instance and must be set through setNotificationToken before a response is built for it to
 * appear.
 */
package com.qualevik.fido.client.sdk.exts;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.qualevik.fido.client.sdk.authMan.OperationState;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.model.DeviceInfo;
import com.qualevik.fido.client.sdk.model.Version;
import com.google.gson.Gson;

/**
 * Adds basic device details as JSON when the "com.qualevik.sdk.deviceInfo" setting is "true".
 */
public class DeviceInfoExtension implements ExtensionProvider {

	public ExtensionRegistry settings = ExtensionSettings.getSettings();
	public AndroidIdSource androidIdSource = new AndroidIdProvider();

	/**
	 * Shared by all instances; while it stays null the token is left out of the device info.
	 */
	public static String notificationToken = null;

	public static void setNotificationToken(String token) {
		notificationToken = token;
	}

	@Override
	public Bundle buildResponse(OperationState operationState) {
		String value = settings.getStringOrDefault("com.qualevik.sdk.deviceInfo", "false");
		if(!Boolean.parseBoolean(value)) {
			return null;
		}
		Bundle bundle = new Bundle();
		bundle.putString("com.qualevik.sdk.response.deviceInfo", new Gson().toJson(getDeviceInfo()));
		return bundle;
	}

	public DeviceInfo getDeviceInfo() {
		DeviceInfo deviceInfo = new DeviceInfo();
		
		deviceInfo.setAppId(SdkState.getInstance().getUserName());
		// The context comes from SdkState; androidIdSource is public so another ID source can be
		// assigned.
		deviceInfo.setDeviceId(androidIdSource.getAndroidId(SdkState.getInstance().getContext()));
		deviceInfo.setMake(Build.MANUFACTURER);
		deviceInfo.setModel(Build.MODEL);
		// The friendly name stays null when the setting is absent.
		deviceInfo.setName(settings.getStringOrDefault("com.qualevik.sdk.friendlyName", null));

		Log.d("DAON", "notificationToken set:"+(notificationToken != null));
		if (notificationToken != null) {
			deviceInfo.setNotificationToken(notificationToken);
		}
		
		deviceInfo.setOsVersion(Build.VERSION.RELEASE);
		Version sdkVersion = SdkState.getInstance().getSdkVersion();
		// Formatted as "major.minor", so major 2 and minor 5 give "2.5".
		deviceInfo.setSdkVersion(sdkVersion.major + "." + sdkVersion.minor);
		
		return deviceInfo;
	}
}
