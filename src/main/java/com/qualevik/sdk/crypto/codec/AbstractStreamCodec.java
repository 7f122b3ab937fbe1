/*
 * Adapts the stream-based encode and decode of subclasses to byte arrays by running them over
 * in-memory streams.
 */
package com.qualevik.sdk.crypto.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public abstract class AbstractStreamCodec implements StreamCodec {

    public final byte[] encodeToBytes(String value) throws CodecException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        encode(value, os);
        return os.toByteArray();
    }

    public final String decodeFromBytes(byte[] data) throws CodecException {
        // Empty input is refused here, before any subclass decode runs.
        if (data == null || data.length == 0) {
            throw new IllegalArgumentException("Cannot decode null or empty byte array");
        }
        ByteArrayInputStream is = new ByteArrayInputStream(data);
        return decode(is);
    }
}
