/*
 * Comparable major.minor pair whose equals, hashCode and compareTo all use both numbers, so equal
 * versions compare as 0 and hash alike.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * A UAF protocol (or ASM) version, "upv" in an operation header.
 */
public class Version implements Comparable<Version> {

	public int major;
	public int minor;

	public Version() {
	}

	public Version(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	/**
	 * Orders by major, then minor version.
	 */
	@Override
	public int compareTo(Version other) {
		// For example, 1.2 against 2.0 differs in major and gives a negative result; 1.2 against
		// 1.1 falls through to minor and gives a positive one.
		return major != other.major ? Integer.compare(major, other.major) : Integer.compare(minor, other.minor);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Version && ((Version) o).major == major && ((Version) o).minor == minor;
	}

	@Override
	public int hashCode() {
		// For example, 1.0 hashes to 31 and 1.1 to 32.
		return major * 31 + minor;
	}

	@Override
	public String toString() {
		return major + "." + minor;
	}
}
