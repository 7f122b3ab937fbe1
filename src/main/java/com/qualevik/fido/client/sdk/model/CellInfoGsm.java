/*
 * Adds four int fields to CellInfo, each with a getter and setter that read or write the field
 * directly; unset fields stay 0.
 */
package com.qualevik.fido.client.sdk.model;

public class CellInfoGsm extends CellInfo {

	public int ARFCN;
	public int BSIC;
	public int CID;
	public int LAC;

	public int getARFCN() {
		return ARFCN;
	}

	public int getBSIC() {
		return BSIC;
	}

	public int getCID() {
		return CID;
	}

	public int getLAC() {
		return LAC;
	}

	public void setARFCN(int aARFCN) {
		ARFCN = aARFCN;
	}

	public void setBSIC(int aBSIC) {
		BSIC = aBSIC;
	}

	public void setCID(int aCID) {
		CID = aCID;
	}

	public void setLAC(int aLAC) {
		LAC = aLAC;
	}
}
