/*
 * Adds four int fields to CellInfo with direct getters and setters; nothing is range-checked, and
 * unset fields default to 0.
 */
package com.qualevik.fido.client.sdk.model;

public class CellInfoLte extends CellInfo {

	public int CI;
	public int EARFCN;
	public int PCI;
	public int TAC;

	public int getCI() {
		return CI;
	}

	public int getEARFCN() {
		return EARFCN;
	}

	public int getPCI() {
		return PCI;
	}

	public int getTAC() {
		return TAC;
	}

	public void setCI(int aCI) {
		CI = aCI;
	}

	public void setEARFCN(int aEARFCN) {
		EARFCN = aEARFCN;
	}

	public void setPCI(int aPCI) {
		PCI = aPCI;
	}

	public void setTAC(int aTAC) {
		TAC = aTAC;
	}
}
