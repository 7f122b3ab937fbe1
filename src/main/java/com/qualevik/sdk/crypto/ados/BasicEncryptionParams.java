package com.qualevik.sdk.crypto.ados;

/**
 * Holds the per-message sequence and nonce. The no-argument constructor skips validation and
 * leaves nonce null, which AesRsaEncryptor treats as "send data without a header".
 */
public class BasicEncryptionParams implements EncryptionParams {

    public int sequence;
    public byte[] nonce;

    public BasicEncryptionParams() {
    }

    /**
     * @param sequence A counter used to make each message client generates unique
     */
    public BasicEncryptionParams(int sequence, byte[] nonce) {
        // Both limits exist because SecureMessageData writes the sequence and the nonce length as
        // one unsigned byte each.
        if (sequence < 0 || sequence > 255) {
            throw new IllegalArgumentException("Illegal sequence value. Valid range: 0-255. Supplied value: " + sequence);
        }
        // A null nonce throws NullPointerException here rather than IllegalArgumentException.
        if (nonce.length < 8 || nonce.length > 255) {
            throw new IllegalArgumentException("Illegal nonce length. Valid range: 8-255. Length of supplied nonce: " + nonce.length);
        }
        this.sequence = sequence;
        this.nonce = nonce;
    }

    /**
     * @return A message identifier to make each request/response message unique.
     */
    public byte[] getNonce() {
        return nonce;
    }

    /**
     * @return A counter used to make each request message unique.
     */
    public int getSequence() {
        return sequence;
    }

}
