/*
 * Static helpers: encodeShort and encodeInt write little-endian byte arrays, and readValue reads a
 * UINT16 back from a TlvReader.
 */
package com.qualevik.fido.client.sdk.tlv;

/**
 * Little-endian encoding of the UINT16 tags and lengths and UINT32 counters of UAF TLV structures.
 */
public class TlvEncoder {

	public static byte[] encodeShort(int value) {
		// Only the low 16 bits are kept; for example, 0x2E05 becomes {0x05, 0x2E}.
		return new byte[] { (byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF) };
	}

	public static byte[] encodeInt(int value) {
		return new byte[] { (byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF),
				(byte) ((value >> 16) & 0xFF), (byte) ((value >> 24) & 0xFF) };
	}

	/**
	 * Reads a little-endian UINT16 (a tag or a length); -1 when fewer than two bytes are left.
	 */
	public static int readValue(TlvReader reader) {
		if (reader.available() < 2) {
			return -1;
		}
		byte[] bytes = reader.readBytes(2);
		// For example, bytes 0x05 and 0x2E give 0x2E05; masking with 0xFF stops sign extension of
		// bytes above 0x7F.
		return (bytes[0] & 0xFF) | ((bytes[1] & 0xFF) << 8);
	}
}
