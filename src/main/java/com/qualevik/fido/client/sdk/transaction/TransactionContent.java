/*
 * Result of decoding transaction content: text, a bitmap or an error message, each filled by its
 * own constructor.
 */
package com.qualevik.fido.client.sdk.transaction;

import android.graphics.Bitmap;

public class TransactionContent {

	public enum Type {
		Unknown,
		Text,
		PngImage
	}

	public Type type;
	public Bitmap image;
	public String text;
	public String errorMessage;
	
	public TransactionContent(Type type, String errorMessage) {
		this.type = type;
		this.errorMessage = errorMessage;
	}
	
	public TransactionContent(Type type, Bitmap image) {
		this.type = type;
		this.image = image;
	}
	
	public TransactionContent(String text) {
		this.type = Type.Text;
		this.text = text;
	}
	/**
	 * Validity depends only on the error message, so content built by the error constructor with a
	 * null message counts as valid.
	 */
	public boolean isValid() {
		return errorMessage == null;
	}

	public Bitmap getImage() {
		return image;
	}
	public String getText() {
		return text;
	}
	
	public Type getType() {
		return type;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
}
