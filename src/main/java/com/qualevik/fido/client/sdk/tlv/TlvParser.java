/*
 * Decodes a TLV byte stream into one flat TlvDocument. Each tag's id and length are read and
 * checked against the remaining bytes, and then the tag decides how its value is read. Container
 * tags are parsed again from their value bytes and merged into the same map. A registration flag
 * passed down the recursion fixes the sizes of assertion info and counters.
 */
package com.qualevik.fido.client.sdk.tlv;

import java.io.IOException;

public class TlvParser {

	public TlvParser() {
	}
	
	/**
	 * Parses the TLV input and returns a TLV document object.
	 * 
	 * @param tlvReader - the TLV reader.
	 * @param asmRequest - if true, assertion info and counters are read in their registration form.
	 * @return - a TLV document.
	 * @throws IOException
	 */
	public TlvDocument parse(TlvReader tlvReader, boolean asmRequest) throws IOException {
		TlvDocument doc = new TlvDocument();
		try {
			// A local copy lets a registration assertion tag switch the flag for the rest of this
			// level and for nested parses without changing the argument.
			boolean isRegistrationAssertion = asmRequest;
			while (tlvReader.available() > 0) {
				TlvValue tlv = new TlvValue();
				tlv.tagId = TlvEncoder.readValue(tlvReader);
				tlv.tagLength = TlvEncoder.readValue(tlvReader);
				// Rejects a negative length, or one longer than the remaining bytes, before any
				// value is read.
				if (tlv.tagLength < 0 || tlv.tagLength > tlvReader.available()) {
					throw new IOException("Invalid length " + tlv.tagLength + " for tag " + tlv.tagId);
				}
				if (tlv.tagId == TlvTag.TAG_UAFV1_AUTH_ASSERTION.value) {
					readTagValue(tlvReader, doc, tlv);
					parseNested(isRegistrationAssertion, doc, tlv);
				} else if (tlv.tagId == TlvTag.TAG_UAFV1_SIGNED_DATA.value) {
					readTagValue(tlvReader, doc, tlv);
					parseNested(isRegistrationAssertion, doc, tlv);
				} else if (tlv.tagId == TlvTag.TAG_UAFV1_REG_ASSERTION.value) {
					// Set before the nested value is parsed, so an assertion info inside it reads
					// 7 bytes and counters read 8.
					isRegistrationAssertion = true;
					readTagValue(tlvReader, doc, tlv);
					parseNested(isRegistrationAssertion, doc, tlv);
				} else if (tlv.tagId == TlvTag.TAG_UAFV1_KRD.value) {
					doc.add(tlv);
					readTagValue(tlvReader, doc, tlv);
					parseNested(isRegistrationAssertion, doc, tlv);
				} else if (tlv.tagId == TlvTag.TAG_AAID.value) {
					readTagValue(tlvReader, doc, tlv);
				} else if (tlv.tagId == TlvTag.TAG_ASSERTION_INFO.value) {
					// The size follows the flag, not the declared length: 7 bytes in registration
					// form, otherwise 5.
					tlv.tagValue = isRegistrationAssertion ? tlvReader.readBytes(7) : tlvReader.readBytes(5);
					doc.add(tlv);
				} else if (tlv.tagId == TlvTag.TAG_AUTHENTICATOR_NONCE.value) {
					readTagValue(tlvReader, doc, tlv);
				} else if (tlv.tagId == TlvTag.TAG_FINAL_CHALLENGE_HASH.value) {
					readTagValue(tlvReader, doc, tlv);
				} else if (tlv.tagId == TlvTag.TAG_TRANSACTION_CONTENT_HASH.value) {
					// A zero length is stored with a null value.
					if (tlv.tagLength > 0) {
						readTagValue(tlvReader, doc, tlv);
					} else {
						doc.add(tlv);
					}
				} else if (tlv.tagId == TlvTag.TAG_KEYID.value) {
					readTagValue(tlvReader, doc, tlv);
				} else if (tlv.tagId == TlvTag.TAG_COUNTERS.value) {
					tlv.tagValue = isRegistrationAssertion ? tlvReader.readBytes(8) : tlvReader.readBytes(4);
					doc.add(tlv);
				} else if (tlv.tagId == TlvTag.TAG_KEYID.value) {
					readTagValue(tlvReader, doc, tlv);
				} else if (tlv.tagId == TlvTag.TAG_PUB_KEY.value) {
					readTagValue(tlvReader, doc, tlv);
				} else if (tlv.tagId == TlvTag.TAG_ATTESTATION_BASIC_FULL.value) {
					// Stored without reading any bytes, so the bytes that follow are parsed as the
					// next tag.
					doc.add(tlv);
				} else if (tlv.tagId == TlvTag.TAG_SIGNATURE.value) {
					readTagValue(tlvReader, doc, tlv);
				} else if (tlv.tagId == TlvTag.TAG_ATTESTATION_CERT.value) {
					readTagValue(tlvReader, doc, tlv);
				} else if (tlv.tagId == TlvTag.TAG_ATTESTATION_BASIC_SURROGATE.value) {
					doc.add(tlv);
				} else {
					// TODO No good! This will swallow up any other tags!
					tlv.tagValue = tlvReader.readRemaining();
					doc.add(tlv);
				}
			}
		} finally {
			// Closes the reader even when parsing fails; nested calls close their own readers.
			tlvReader.close();
		}
		return doc;
	}
	private void parseNested(boolean asmRequest, TlvDocument doc, TlvValue tlv) throws IOException {
		TlvDocument nestedDoc = parse( new TlvReader(tlv.tagValue), asmRequest);
		doc.addAll(nestedDoc);
	}
	private void readTagValue(TlvReader tlvReader, TlvDocument doc, TlvValue tlv) {
		tlv.tagValue = tlvReader.readBytes(tlv.tagLength);
		doc.add(tlv);
	}

}
