/*
 * Checked exception that the codec classes raise when encoding or decoding fails.
 */
package com.qualevik.sdk.crypto.codec;

public class CodecException extends Exception {
	
	public CodecException(String string) {
		super(string);
	}

	public CodecException(String string, Throwable e) {
		super(string, e);
	}

}
