// Stand-in for the external TEE crypto library's key parameters (hardware crypto, not in the tree):
// names a key alias and its EC curve.
package com.hypr.crypto;

public class ParamSpec {

	public final String alias;
	public final int curveId;

	private ParamSpec(String alias, int curveId) {
		this.alias = alias;
		this.curveId = curveId;
	}

	public static ParamSpec createECAlias(String alias, int curveId) {
		return new ParamSpec(alias, curveId);
	}
}
