/*
 * Enum pairing each UAF TLV tag name with its UINT16 value; nameOf maps a value read back to its
 * name.
 */
package com.qualevik.fido.client.sdk.tlv;

/**
 * The UAF TLV tags of the authenticator commands and assertions.
 */
public enum TlvTag {

	TAG_ATTESTATION_CERT(0x2E05),
	TAG_SIGNATURE(0x2E06),
	TAG_KEYID(0x2E09),
	TAG_FINAL_CHALLENGE_HASH(0x2E0A),
	TAG_AAID(0x2E0B),
	TAG_PUB_KEY(0x2E0C),
	TAG_COUNTERS(0x2E0D),
	TAG_ASSERTION_INFO(0x2E0E),
	TAG_AUTHENTICATOR_NONCE(0x2E0F),
	TAG_TRANSACTION_CONTENT_HASH(0x2E10),
	TAG_EXTENSION_ID(0x2E13),
	TAG_EXTENSION_DATA(0x2E14),
	TAG_UAFV1_REG_ASSERTION(0x3E01),
	TAG_UAFV1_AUTH_ASSERTION(0x3E02),
	TAG_UAFV1_KRD(0x3E03),
	TAG_UAFV1_SIGNED_DATA(0x3E04),
	TAG_ATTESTATION_BASIC_FULL(0x3E07),
	TAG_ATTESTATION_BASIC_SURROGATE(0x3E08),
	TAG_EXTENSION_NON_CRITICAL(0x3E12);

	public final int value;

	TlvTag(int value) {
		this.value = value;
	}

	/**
	 * @return the name of the tag with the given value, or its hex value when it is not a known tag.
	 */
	public static String nameOf(int value) {
		// Linear scan over all constants; the first one with the value wins.
		for (TlvTag tag : values()) {
			if (tag.value == value) {
				return tag.name();
			}
		}
		// Unknown values fall back to lower-case hex without padding; for example, 1 gives "0x1".
		return "0x" + Integer.toHexString(value);
	}
}
