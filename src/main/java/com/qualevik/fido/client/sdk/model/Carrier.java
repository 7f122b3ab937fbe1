/*
 * Plain holder for a set of string identifiers and an array of CellInfo entries, each exposed as a
 * public field with a getter and setter. Setters store values as given; setCellInfos keeps the
 * caller's array reference, so the caller and this object share it. No field is validated, and
 * unset fields stay null.
 */
package com.qualevik.fido.client.sdk.model;

public class Carrier {

	public String CC;
	public CellInfo[] cellInfos;
	public String deviceId;
	public String MCC;
	public String MNC;
	public String name;
	public String phoneNumber;

	public String getCC() {
		return CC;
	}

	public CellInfo[] getCellInfos() {
		return cellInfos;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getMCC() {
		return MCC;
	}

	public String getMNC() {
		return MNC;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setCC(String aCC) {
		CC = aCC;
	}

	public void setCellInfos(CellInfo[] aCellInfo) {
		cellInfos = aCellInfo;
	}

	public void setDeviceId(String aDeviceId) {
		deviceId = aDeviceId;
	}

	public void setMCC(String aMCC) {
		MCC = aMCC;
	}

	public void setMNC(String aMNC) {
		MNC = aMNC;
	}

	public void setName(String aName) {
		name = aName;
	}

	public void setPhoneNumber(String aPhoneNumber) {
		phoneNumber = aPhoneNumber;
	}
}
