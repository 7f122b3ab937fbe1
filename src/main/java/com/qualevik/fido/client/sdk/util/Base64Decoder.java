/*
 * Contract for decoding base64 text into an output stream and returning the number of decoded
 * bytes.
 */
package com.qualevik.fido.client.sdk.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Decodes base64 text into a stream, failing on malformed input.
 */
public interface Base64Decoder {

	int decode(String data, OutputStream out) throws IOException;
}
