/*
 * Aggregates arrays of Carrier and IPAddress entries with one WifiInfo; getters and setters pass
 * references through unchanged, and any member left unset stays null.
 */
package com.qualevik.fido.client.sdk.model;

public class ExtendedDeviceInfo {

	public Carrier[] carriers;
	public IPAddress[] IPAddresses;
	public WifiInfo wifiInfo;

	public Carrier[] getCarriers() {
		return carriers;
	}

	public IPAddress[] getIPAddresses() {
		return IPAddresses;
	}

	public WifiInfo getWifiInfo() {
		return wifiInfo;
	}

	public void setCarriers(Carrier[] aCarrier) {
		carriers = aCarrier;
	}

	public void setIPAddresses(IPAddress[] aIPAddress) {
		IPAddresses = aIPAddress;
	}

	public void setWifiInfo(WifiInfo aWifiInfo) {
		wifiInfo = aWifiInfo;
	}
}
