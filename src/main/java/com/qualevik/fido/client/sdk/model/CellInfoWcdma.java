/*
 * Adds four int fields to CellInfo, each read and written directly by its getter and setter; unset
 * fields remain 0.
 */
package com.qualevik.fido.client.sdk.model;

public class CellInfoWcdma extends CellInfo {

	public int CID;
	public int LAC;
	public int PSC;
	public int UARFCN;

	public int getCID() {
		return CID;
	}

	public int getLAC() {
		return LAC;
	}

	public int getPSC() {
		return PSC;
	}

	public int getUARFCN() {
		return UARFCN;
	}

	public void setCID(int aCID) {
		CID = aCID;
	}

	public void setLAC(int aLAC) {
		LAC = aLAC;
	}

	public void setPSC(int aPSC) {
		PSC = aPSC;
	}

	public void setUARFCN(int aUARFCN) {
		UARFCN = aUARFCN;
	}
}
