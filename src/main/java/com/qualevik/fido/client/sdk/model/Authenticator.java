/*
 * Holds one authenticator's metadata as public fields with matching getters and setters. It can be
 * built empty, as a deep copy of another Authenticator, or from an AsmAuthenticatorInfo. The copy
 * constructor rebuilds each array and nested element it copies, so later changes to the source's
 * arrays or their elements do not reach the copy. The AsmAuthenticatorInfo constructor instead
 * stores the source's array references directly, so the two objects share those arrays. Getters
 * and setters pass array references in and out as they are, without copying.
 */
package com.qualevik.fido.client.sdk.model;

public class Authenticator {

	public String title;
	public String aaid;
	public String description;
	public Version[] supportedUAFVersions;
	public String assertionScheme;
	public short authenticationAlgorithm;
	public short[] attestationTypes;
	public long userVerification;
	public short keyProtection;
	public short matcherProtection;
	public long attachmentHint;
	public boolean isSecondFactorOnly;
	public short tcDisplay;
	public String tcDisplayContentType;
	public DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
	public String icon;
	public String[] supportedExtensionIDs;

	public Authenticator() {
	}

	/**
	 * Precondition: anAuthenticator is non-null. Each array that is null in the source stays null
	 * here, and each non-null array gets a fresh array of the same length, so an empty source
	 * array yields an empty, non-null array.
	 */
	public Authenticator(Authenticator anAuthenticator) {
		this.title = anAuthenticator.getTitle();
		this.aaid = anAuthenticator.getAaid();
		this.description = anAuthenticator.getDescription();

		if (anAuthenticator.getSupportedUAFVersions() != null) {
			this.supportedUAFVersions = new Version[anAuthenticator
					.getSupportedUAFVersions().length];
			// Each Version is rebuilt from its major and minor values, so a null element in the
			// source array throws NullPointerException here.
			for (int i = 0; i < this.supportedUAFVersions.length; i++) {
				this.supportedUAFVersions[i] = new Version(
						anAuthenticator.getSupportedUAFVersions()[i].major,
						anAuthenticator.getSupportedUAFVersions()[i].minor);
			}
		}

		this.assertionScheme = anAuthenticator.getAssertionScheme();
		this.authenticationAlgorithm = anAuthenticator
				.getAuthenticationAlgorithm();

		if (anAuthenticator.getAttestationTypes() != null) {
			this.attestationTypes = new short[anAuthenticator
					.getAttestationTypes().length];
			// Shorts are primitives, so copying them element by element fully detaches this array
			// from the source.
			for (int i = 0; i < this.attestationTypes.length; i++) {
				this.attestationTypes[i] = anAuthenticator
						.getAttestationTypes()[i];
			}
		}

		this.userVerification = anAuthenticator.getUserVerification();
		this.keyProtection = anAuthenticator.getKeyProtection();
		this.matcherProtection = anAuthenticator.getMatcherProtection();
		this.attachmentHint = anAuthenticator.getAttachmentHint();
		this.isSecondFactorOnly = anAuthenticator.isSecondFactorOnly();
		this.tcDisplay = anAuthenticator.getTcDisplay();
		this.tcDisplayContentType = anAuthenticator.getTcDisplayContentType();

		if (anAuthenticator.getTcDisplayPNGCharacteristics() != null) {
			this.tcDisplayPNGCharacteristics = new DisplayPNGCharacteristicsDescriptor[anAuthenticator
					.getTcDisplayPNGCharacteristics().length];
			for (int i = 0; i < this.tcDisplayPNGCharacteristics.length; i++) {
				// Each descriptor is a new object whose bitDepth, colorType, compression, filter,
				// height, interlace, palette and width are copied one at a time.
				this.tcDisplayPNGCharacteristics[i] = new DisplayPNGCharacteristicsDescriptor();
				this.tcDisplayPNGCharacteristics[i].bitDepth = anAuthenticator
						.getTcDisplayPNGCharacteristics()[i].bitDepth;
				this.tcDisplayPNGCharacteristics[i].colorType = anAuthenticator
						.getTcDisplayPNGCharacteristics()[i].colorType;
				this.tcDisplayPNGCharacteristics[i].compression = anAuthenticator
						.getTcDisplayPNGCharacteristics()[i].compression;
				this.tcDisplayPNGCharacteristics[i].filter = anAuthenticator
						.getTcDisplayPNGCharacteristics()[i].filter;
				this.tcDisplayPNGCharacteristics[i].height = anAuthenticator
						.getTcDisplayPNGCharacteristics()[i].height;
				this.tcDisplayPNGCharacteristics[i].interlace = anAuthenticator
						.getTcDisplayPNGCharacteristics()[i].interlace;

				// A descriptor with no palette keeps plte null; otherwise every rgbPalletteEntry
				// is recreated with its r, g and b values.
				if (anAuthenticator.getTcDisplayPNGCharacteristics()[i].plte != null) {
					this.tcDisplayPNGCharacteristics[i].plte = new rgbPalletteEntry[anAuthenticator
							.getTcDisplayPNGCharacteristics()[i].plte.length];
					for (int j = 0; j < this.tcDisplayPNGCharacteristics[i].plte.length; j++) {
						this.tcDisplayPNGCharacteristics[i].plte[j] = new rgbPalletteEntry();
						this.tcDisplayPNGCharacteristics[i].plte[j].r = anAuthenticator
								.getTcDisplayPNGCharacteristics()[i].plte[j].r;
						this.tcDisplayPNGCharacteristics[i].plte[j].g = anAuthenticator
								.getTcDisplayPNGCharacteristics()[i].plte[j].g;
						this.tcDisplayPNGCharacteristics[i].plte[j].b = anAuthenticator
								.getTcDisplayPNGCharacteristics()[i].plte[j].b;
					}
				}

				this.tcDisplayPNGCharacteristics[i].width = anAuthenticator
						.getTcDisplayPNGCharacteristics()[i].width;
			}
		}

		this.icon = anAuthenticator.getIcon();

		if (anAuthenticator.getSupportedExtensionIDs() != null) {
			this.supportedExtensionIDs = new String[anAuthenticator
					.getSupportedExtensionIDs().length];
			// Only the array is new; the String elements are shared references, and Strings cannot
			// be changed in place.
			for (int i = 0; i < this.supportedExtensionIDs.length; i++) {
				this.supportedExtensionIDs[i] = anAuthenticator
						.getSupportedExtensionIDs()[i];
			}
		}
	}

	/**
	 * Shallow mapping: asmVersions becomes supportedUAFVersions, and every array, including the
	 * PNG descriptors, is shared with anAsmAuthenticatorInfo, so changing an element through one
	 * object is visible through the other. The argument must be non-null.
	 */
	public Authenticator(AsmAuthenticatorInfo anAsmAuthenticatorInfo) {
		this.title = anAsmAuthenticatorInfo.title;
		this.aaid = anAsmAuthenticatorInfo.aaid;
		this.description = anAsmAuthenticatorInfo.description;
		this.supportedUAFVersions = anAsmAuthenticatorInfo.asmVersions;
		this.assertionScheme = anAsmAuthenticatorInfo.assertionScheme;
		this.authenticationAlgorithm = anAsmAuthenticatorInfo.authenticationAlgorithm;
		this.attestationTypes = anAsmAuthenticatorInfo.attestationTypes;
		this.userVerification = anAsmAuthenticatorInfo.userVerification;
		this.keyProtection = anAsmAuthenticatorInfo.keyProtection;
		this.matcherProtection = anAsmAuthenticatorInfo.matcherProtection;
		this.attachmentHint = anAsmAuthenticatorInfo.attachmentHint;
		this.isSecondFactorOnly = anAsmAuthenticatorInfo.isSecondFactorOnly;
		this.tcDisplay = anAsmAuthenticatorInfo.tcDisplay;
		this.tcDisplayContentType = anAsmAuthenticatorInfo.tcDisplayContentType;
		this.tcDisplayPNGCharacteristics = anAsmAuthenticatorInfo.tcDisplayPNGCharacteristics;
		this.icon = anAsmAuthenticatorInfo.icon;
		this.supportedExtensionIDs = anAsmAuthenticatorInfo.supportedExtensionIDs;
	}

	public String getAaid() {
		return aaid;
	}

	public String getAssertionScheme() {
		return assertionScheme;
	}

	public long getAttachmentHint() {
		return attachmentHint;
	}

	/**
	 * Returns the stored array itself, so a caller that modifies its elements changes this
	 * object's state.
	 */
	public short[] getAttestationTypes() {
		return attestationTypes;
	}

	public short getAuthenticationAlgorithm() {
		return authenticationAlgorithm;
	}

	public String getDescription() {
		return description;
	}

	public String getIcon() {
		return icon;
	}

	public short getKeyProtection() {
		return keyProtection;
	}

	public short getMatcherProtection() {
		return matcherProtection;
	}

	public String[] getSupportedExtensionIDs() {
		return supportedExtensionIDs;
	}

	/**
	 * Also read by the copy constructor on the source object, which indexes into the returned
	 * array for each element.
	 */
	public Version[] getSupportedUAFVersions() {
		return supportedUAFVersions;
	}

	public short getTcDisplay() {
		return tcDisplay;
	}

	public String getTcDisplayContentType() {
		return tcDisplayContentType;
	}

	/**
	 * Returns the live descriptor array; its elements and their palettes are shared with the
	 * caller.
	 */
	public DisplayPNGCharacteristicsDescriptor[] getTcDisplayPNGCharacteristics() {
		return tcDisplayPNGCharacteristics;
	}

	public String getTitle() {
		return title;
	}

	public long getUserVerification() {
		return userVerification;
	}

	public boolean isSecondFactorOnly() {
		return isSecondFactorOnly;
	}

	public void setAaid(String anAaid) {
		aaid = anAaid;
	}

	public void setAssertionScheme(String anAssertionScheme) {
		assertionScheme = anAssertionScheme;
	}

	public void setAttachmentHint(long anAttachmentHint) {
		attachmentHint = anAttachmentHint;
	}

	/**
	 * Stores the caller's array without copying, so later changes the caller makes to it show up
	 * here.
	 */
	public void setAttestationTypes(short[] anAttestationTypes) {
		attestationTypes = anAttestationTypes;
	}

	public void setAuthenticationAlgorithm(short anAuthenticationAlgorithm) {
		authenticationAlgorithm = anAuthenticationAlgorithm;
	}

	public void setDescription(String aDescription) {
		description = aDescription;
	}

	public void setIcon(String anIcon) {
		icon = anIcon;
	}

	/**
	 * The parameter shadows the field, so the this. qualifier is what makes the assignment reach
	 * the field.
	 */
	public void setIsSecondFactorOnly(boolean isSecondFactorOnly) {
		this.isSecondFactorOnly = isSecondFactorOnly;
	}

	public void setKeyProtection(short aKeyProtection) {
		keyProtection = aKeyProtection;
	}

	public void setMatcherProtection(short aMatcherProtection) {
		matcherProtection = aMatcherProtection;
	}

	/**
	 * Takes the array reference as given; a null value clears the field, and the copy constructor
	 * then leaves the copy's field null too.
	 */
	public void setSupportedExtensionIDs(String[] aSupportedExtensionIDs) {
		supportedExtensionIDs = aSupportedExtensionIDs;
	}

	public void setSupportedUAFVersions(Version[] aSupportedUAFVersions) {
		supportedUAFVersions = aSupportedUAFVersions;
	}

	public void setTcDisplay(short aTcDisplay) {
		tcDisplay = aTcDisplay;
	}

	public void setTcDisplayContentType(String aTcDisplayContentType) {
		tcDisplayContentType = aTcDisplayContentType;
	}

	/**
	 * Stores the reference only; the deep copy of descriptors and palettes happens only in the
	 * copy constructor.
	 */
	public void setTcDisplayPNGCharacteristics(
			DisplayPNGCharacteristicsDescriptor[] aTcDisplayPNGCharacteristics) {
		tcDisplayPNGCharacteristics = aTcDisplayPNGCharacteristics;
	}

	public void setTitle(String aTitle) {
		title = aTitle;
	}

	/**
	 * As with setIsSecondFactorOnly, this. is required because the parameter has the same name as
	 * the field.
	 */
	public void setUserVerification(long userVerification) {
		this.userVerification = userVerification;
	}
}
