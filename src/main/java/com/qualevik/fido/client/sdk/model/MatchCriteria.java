/*
 * Scalar criteria use wrapper types (Long, Short, Integer), so an unset value reads as null and
 * stays distinct from a real zero.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * UAF MatchCriteria of a policy. Fields that are absent from the JSON stay null.
 */
public class MatchCriteria {

	public String[] aaid;
	public String[] vendorID;
	public String[] keyIDs;
	public Long userVerification;
	public Short keyProtection;
	public Short matcherProtection;
	public Long attachmentHint;
	public Short tcDisplay;
	public Integer[] authenticationAlgorithms;
	public String[] assertionSchemes;
	/**
	 * A primitive short array, but as an array it is still null when unset.
	 */
	public short[] attestationTypes;
	public Integer authenticatorVersion;
	public Extension[] exts;
}
