/*
 * Data holder with one public field per property an ASM reports for an authenticator. Registration
 * reads authenticatorIndex and attestationTypes from it.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * ASM AuthenticatorInfo, one entry of a GetInfo response.
 */
public class AsmAuthenticatorInfo {

	/**
	 * The index that registration passes when it creates its Register request for this
	 * authenticator.
	 */
	public int authenticatorIndex;
	public Version[] asmVersions;
	public boolean isUserEnrolled;
	public boolean hasSettings;
	public String aaid;
	public String assertionScheme;
	public short authenticationAlgorithm;
	/**
	 * Registration uses only the first entry; when the array is null or empty, none is chosen.
	 */
	public short[] attestationTypes;
	public long userVerification;
	public short keyProtection;
	public short matcherProtection;
	public long attachmentHint;
	public boolean isSecondFactorOnly;
	public boolean isRoamingAuthenticator;
	public String[] supportedExtensionIDs;
	public short tcDisplay;
	public String tcDisplayContentType;
	public DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
	public String title;
	public String description;
	public String icon;
}
