/*
 * Pairs a vendor string with a Version and converts between that pair and the text form
 * vendor:vMAJOR.MINOR. The String constructor parses that form and throws RuntimeException on
 * malformed input; toString produces it and requires clientVersion to be non-null.
 */
package com.qualevik.fido.client.sdk.model;

public class UafClientIdentifier {

	public String clientVendor;
	public Version clientVersion;

	public UafClientIdentifier() {
	}

	public UafClientIdentifier(String aClientVendor, Version aClientVersion) {
		clientVendor = aClientVendor;
		clientVersion = aClientVersion;
	}

	/**
	 * Example: "abc:v1.2" splits into "abc" and "v1.2"; the first character after the colon is
	 * dropped unchecked, leaving "1.2", so major is 1 and minor is 2.
	 */
	public UafClientIdentifier(String aString) {
		String[] split = aString.split(":");
		if (split.length != 2 || split[0].length() == 0
				|| split[1].length() < 4) {
			throwInvalid(aString, null);
		}
		String vendor = split[0];
		String[] versionString = split[1].substring(1).split("\\.");
		if (versionString.length != 2) {
			throwInvalid(aString, null);
		}
		int major, minor;
		try {
			major = Integer.parseInt(versionString[0]);
			minor = Integer.parseInt(versionString[1]);
		} catch (Exception e) {

			// throwInvalid always throws; this return only satisfies definite assignment of major
			// and minor.
			throwInvalid(aString, e);
			return;
		}
		clientVendor = vendor;
		clientVersion = new Version(major, minor);
	}

	private void throwInvalid(String s, Exception e) {
		throw new RuntimeException("Invalid UAF client identifier string: " + s,
				e);
	}

	public String getClientVendor() {
		return clientVendor;
	}

	public Version getClientVersion() {
		return clientVersion;
	}

	public void setClientVendor(String aClientVendor) {
		clientVendor = aClientVendor;
	}

	public void setClientVersion(Version aClientVersion) {
		clientVersion = aClientVersion;
	}

	@Override
	public String toString() {
		return clientVendor + ":v" + clientVersion.major + "."
				+ clientVersion.minor;
	}
}
