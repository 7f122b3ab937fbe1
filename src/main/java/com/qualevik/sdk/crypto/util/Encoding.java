/*
 * Lowercase hex, two characters per byte, high nibble first; 0xA5 encodes as a5.
 */
package com.qualevik.sdk.crypto.util;

/**
 * Hexadecimal encoding.
 */
public class Encoding {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String encode(byte[] bytes) {
		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			chars[2 * i] = HEX[(bytes[i] >> 4) & 0x0f];
			chars[2 * i + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(chars);
	}

	public static byte[] decode(String hex) {
		// A trailing odd character is dropped, a non-hex pair makes parseInt throw
		// NumberFormatException, and upper case is accepted.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
