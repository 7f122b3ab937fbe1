/*
 * Subclasses inherit header as a public field that stays null until set.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * Base of every UAF protocol message: the operation header.
 */
public class UafProtocolMessageBase {

	public OperationHeader header;
}
