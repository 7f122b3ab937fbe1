/*
 * The constructor fixes the step length, the digit modulus and one Mac instance. Every call then
 * reuses that Mac, so calls on one generator must not overlap.
 */
package com.qualevik.sdk.crypto.otp;

import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;

/**
 * Time-based one-time passwords (RFC 6238): an HOTP (RFC 4226) of the number of time steps since
 * the epoch.
 */
public class TOTPGenerator {

    private final long timeStepMillis;
    private final int modDivisor;
    private final Mac mac;

    public TOTPGenerator(long timeStep, TimeUnit timeStepUnit, int passwordLength, String algorithm)
            throws NoSuchAlgorithmException {
        if (passwordLength < 6 || passwordLength > 8) {
            throw new IllegalArgumentException("Password length must be between 6 and 8 digits.");
        }
        this.timeStepMillis = timeStepUnit.toMillis(timeStep);
        int divisor = 1;
        // Ten to the power of passwordLength, so 6 digits give 1000000.
        for (int i = 0; i < passwordLength; i++) {
            divisor *= 10;
        }
        this.modDivisor = divisor;
        this.mac = Mac.getInstance(algorithm);
    }

    public int generateOneTimePassword(Key key, Date timestamp) throws InvalidKeyException {
        // The step number since the epoch. With a 30-second step, 59000 ms gives counter 1, which
        // is packed big-endian into 8 bytes.
        long counter = timestamp.getTime() / timeStepMillis;
        mac.init(key);
        byte[] hmac = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
        // The low four bits of the last MAC byte choose where the 4-byte window starts; a last
        // byte of 0x5a starts it at byte 10.
        int offset = hmac[hmac.length - 1] & 0x0f;
        // Masking the top byte with 0x7f clears the sign bit, so neither the value nor the
        // remainder is ever negative.
        int binary = ((hmac[offset] & 0x7f) << 24) | ((hmac[offset + 1] & 0xff) << 16)
                | ((hmac[offset + 2] & 0xff) << 8) | (hmac[offset + 3] & 0xff);
        // The code comes back as an int, so leading zeros are lost: 012345 returns as 12345, and
        // the caller must pad it.
        return binary % modDivisor;
    }
}
