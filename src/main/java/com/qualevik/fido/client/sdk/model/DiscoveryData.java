/*
 * Groups an array of Authenticator objects with a vendor string, a Version and an array of
 * supported Versions. Every member is a public field with a plain getter and setter, and arrays
 * and Version objects are stored and returned by reference without copying, so unset members
 * remain null.
 */
package com.qualevik.fido.client.sdk.model;

public class DiscoveryData {

	public Authenticator[] availableAuthenticators;
	public String clientVendor;
	public Version clientVersion;
	public Version[] supportedUAFVersions;

	public Authenticator[] getAvailableAuthenticators() {
		return availableAuthenticators;
	}

	public String getClientVendor() {
		return clientVendor;
	}

	public Version getClientVersion() {
		return clientVersion;
	}

	public Version[] getSupportedUAFVersions() {
		return supportedUAFVersions;
	}

	public void setAvailableAuthenticators(
			Authenticator[] anAvailableAuthenticators) {
		availableAuthenticators = anAvailableAuthenticators;
	}

	public void setClientVendor(String aClientVendor) {
		clientVendor = aClientVendor;
	}

	public void setClientVersion(Version aClientVersion) {
		clientVersion = aClientVersion;
	}

	public void setSupportedUAFVersions(Version[] aSupportedUAFVersions) {
		supportedUAFVersions = aSupportedUAFVersions;
	}
}
