/*
 * Checked exception for TLV errors that carries only a message.
 */
package com.qualevik.fido.client.sdk.tlv;

public class TlvException  extends Exception {
	public static final long serialVersionUID = 1L;

	public TlvException(String message) {
		super(message);
	}
}
