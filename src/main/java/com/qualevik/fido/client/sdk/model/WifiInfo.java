/*
 * Holds a MAC address string, an int RSSI and an SSID string as public fields with plain getters
 * and setters; no value is checked or converted.
 */
package com.qualevik.fido.client.sdk.model;

public class WifiInfo {

	public String macAddress;
	public int RSSI;
	public String SSID;

	public String getMacAddress() {
		return macAddress;
	}

	public int getRSSI() {
		return RSSI;
	}

	public String getSSID() {
		return SSID;
	}

	public void setMacAddress(String aMacAddress) {
		macAddress = aMacAddress;
	}

	public void setRSSI(int aRSSI) {
		RSSI = aRSSI;
	}

	public void setSSID(String aSSID) {
		SSID = aSSID;
	}
}
