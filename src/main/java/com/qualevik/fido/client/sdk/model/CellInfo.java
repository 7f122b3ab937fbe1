/*
 * Mutable bean whose public fields are also reached through getters and setters; subclasses add
 * the identifiers of one kind of cell.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * Base of the cell details of a carrier: type, signal strength and whether the device is registered to it.
 */
public class CellInfo {

	public String type;
	/**
	 * Signal strength in dBm, 0 until set.
	 */
	public int dBm;
	public boolean registered;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getdBm() {
		return dBm;
	}

	public void setdBm(int dBm) {
		this.dBm = dBm;
	}

	public boolean isRegistered() {
		return registered;
	}

	public void setRegistered(boolean registered) {
		this.registered = registered;
	}

}
