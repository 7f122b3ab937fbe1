/*
 * ByteArrayInputStream whose reads never fail on short input and return whatever is left.
 */
package com.qualevik.fido.client.sdk.tlv;

import java.io.ByteArrayInputStream;

/**
 * Reads the bytes of a TLV structure in order.
 */
public class TlvReader extends ByteArrayInputStream {

	public TlvReader(byte[] data) {
		// Null data reads as an empty structure.
		super(data == null ? new byte[0] : data);
	}

	/**
	 * Reads up to length bytes; fewer when the structure ends first.
	 */
	public byte[] readBytes(int length) {
		// The length is clamped to the available bytes and never goes below zero, so a negative
		// length gives an empty array.
		byte[] bytes = new byte[Math.max(0, Math.min(length, available()))];
		read(bytes, 0, bytes.length);
		return bytes;
	}

	public byte[] readRemaining() {
		return readBytes(available());
	}

	/**
	 * No-op close that declares no IOException, so callers need no catch.
	 */
	@Override
	public void close() {
	}
}
