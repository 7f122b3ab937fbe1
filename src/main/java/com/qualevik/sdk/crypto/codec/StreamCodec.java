/*
 * Contract for writing a string to a stream and reading it back.
 */
package com.qualevik.sdk.crypto.codec;

import java.io.InputStream;
import java.io.OutputStream;

public interface StreamCodec {
	
	void encode(String contents, OutputStream os) throws CodecException;
	
	String decode(InputStream is) throws CodecException;

}
