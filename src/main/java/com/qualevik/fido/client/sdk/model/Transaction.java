/*
 * Public fields; tcDisplayPNGCharacteristics is a single descriptor, not an array, and stays null
 * unless set.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * A transaction to confirm: its content type ("text/plain" or "image/png"), base64url content and,
 * for images, the display characteristics it fits.
 */
public class Transaction {

	public String contentType;
	public String content;
	public DisplayPNGCharacteristicsDescriptor tcDisplayPNGCharacteristics;
}
