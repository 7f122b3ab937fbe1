/*
 * Mutable bean of eight string properties. Each is a public field with a getter and a setter that
 * read and write it directly, and any field left unset stays null.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * Device details sent in the deviceInfo extension and the SDK status.
 */
public class DeviceInfo {

	/**
	 * Nothing in this class fills or checks any field; each holds whatever the caller sets.
	 */
	public String appId;
	public String deviceId;
	public String make;
	public String model;
	public String name;
	public String notificationToken;
	public String osVersion;
	/**
	 * sdkVersion and osVersion are free-form strings; no format is enforced here.
	 */
	public String sdkVersion;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNotificationToken() {
		return notificationToken;
	}

	public void setNotificationToken(String notificationToken) {
		this.notificationToken = notificationToken;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

}
