/*
 * One decoded TLV item: its tag id, declared length and value bytes, with a readable form for
 * logging.
 */
package com.qualevik.fido.client.sdk.tlv;

import org.apache.commons.codec.binary.Base64;

public class TlvValue {
	/** Tag id. */
	public int tagId;
	
	/** Tag length. */
	public int tagLength;
	
	/** Tag value bytes. */
	public byte[] tagValue;
	
    @Override
    public String toString() {
    	final String fieldNameValueSeparator = " ";
    	final String fieldSeparator = " ";
    	
    	StringBuilder buffer = new StringBuilder();
    	buffer.append("Tag id:").append(tagId);
    	buffer.append(fieldSeparator).append("Tag name:").append(fieldNameValueSeparator).append(TlvTag.nameOf(tagId));
    	if (tagValue != null) {
    		// Written as base64url without padding; the value part is left out when no bytes were
    		// read, as for a zero-length transaction content hash.
    		buffer.append(fieldSeparator).append("Tag value:").append(Base64.encodeBase64URLSafeString(tagValue));
    	}
    	return buffer.toString();
    }
}
