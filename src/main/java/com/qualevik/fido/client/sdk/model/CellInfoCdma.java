/*
 * Adds five int identifiers to CellInfo's type, signal and registration state, each with a plain
 * getter and setter.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * Plain holder for CDMA cell identifiers; the values are stored unchecked.
 */
public class CellInfoCdma extends CellInfo {

	/**
	 * All five fields default to 0 when never set, and the getters return them unchanged.
	 */
	public int basestationId;
	/**
	 * Latitude and longitude are kept as the ints given; this class converts no units.
	 */
	public int latitude;
	public int longitude;
	public int networkId;
	public int systemId;

	public int getBasestationId() {
		return basestationId;
	}

	public void setBasestationId(int basestationId) {
		this.basestationId = basestationId;
	}

	public int getLatitude() {
		return latitude;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public int getLongitude() {
		return longitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	public int getNetworkId() {
		return networkId;
	}

	public void setNetworkId(int networkId) {
		this.networkId = networkId;
	}

	public int getSystemId() {
		return systemId;
	}

	public void setSystemId(int systemId) {
		this.systemId = systemId;
	}

}
