/*
 * Provides SRP-6a arithmetic: the multiplier k, the scrambler u, password hashes, random private
 * values and the client premaster secret S = (B - k*g^x)^(a + u*x) mod N. Each hashing method
 * takes the caller's MessageDigest and ends with digest(), which resets it for reuse across calls.
 * Numbers are converted with Nimbus BigIntegerUtils, and padding to the modulus length happens
 * only in hashPadded.
 */
package com.qualevik.sdk.authenticator.passcode;

import com.nimbusds.srp6.BigIntegerUtils;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class SrpMath implements Serializable {

    public SrpMath() {
        new SecureRandom();
    }

    /**
     * k = H(N | PAD(g)); the generator is left-padded to the modulus length before hashing.
     */
    public BigInteger computeMultiplier(final MessageDigest digest, final BigInteger modulus,
                                        final BigInteger generator) {
        return hashPadded(digest, modulus, modulus, generator);
    }

    /**
     * Hashes the three values in order with no padding, unlike hashPadded.
     */
    public BigInteger hashConcatenated(final MessageDigest digest, final BigInteger number1,
                                       final BigInteger number2, final BigInteger number3) {
        digest.update(BigIntegerUtils.bigIntegerToBytes(number1));
        digest.update(BigIntegerUtils.bigIntegerToBytes(number2));
        digest.update(BigIntegerUtils.bigIntegerToBytes(number3));
        return BigIntegerUtils.bigIntegerFromBytes(digest.digest());
    }

    /**
     * u = H(PAD(A) | PAD(B)); both public values are padded to the modulus length.
     */
    public BigInteger computeU(final MessageDigest digest, final BigInteger modulus, final BigInteger clientPublicKey,
                               final BigInteger serverPublicKey) {
        return hashPadded(digest, modulus, clientPublicKey, serverPublicKey);
    }

    public BigInteger hashPadded(final MessageDigest digest, final BigInteger modulus, final BigInteger number1,
                                 final BigInteger number2) {
        // Rounds the bit length up to whole bytes: a 2048-bit modulus gives 256 bytes, and a
        // 2049-bit one gives 257.
        final int numberOfBytesInModulus = (modulus.bitLength() + 7) / 8;
        final byte[] paddedNumber1 = toPaddedBytes(number1, numberOfBytesInModulus);
        final byte[] paddedNumber2 = toPaddedBytes(number2, numberOfBytesInModulus);
        digest.update(paddedNumber1);
        digest.update(paddedNumber2);
        return BigIntegerUtils.bigIntegerFromBytes(digest.digest());
    }

    /**
     * Computes H(salt | H(passwordHash)); the input is hashed once more before being combined with
     * the salt.
     */
    public BigInteger hashBytes(final MessageDigest digest, final byte[] saltBytes, final byte[] passwordHash) {
        final byte[] intermediateHash = digest.digest(passwordHash);
        digest.update(saltBytes);
        digest.update(intermediateHash);
        return BigIntegerUtils.bigIntegerFromBytes(digest.digest());
    }

    /**
     * This function generates a random number of a certain size.
     * The operation N mod k can be problematic, especially if k is close to the size of N.
     * To make the results more uniform (and therefore more secure), we want k to be considerably, larger than N.
     */
    public BigInteger generateRandomBelow(final BigInteger limit, final SecureRandom random) {
        // Draws at least 256 random bits before reducing, so modulo bias stays small for small
        // limits. For larger limits the draw is as wide as the limit itself.
        final int numBits = Math.max(256, limit.bitLength());
        BigInteger candidate = BigInteger.ZERO;

        // Zero is rejected and redrawn, so the result is always between 1 and limit - 1. A limit
        // of 1 makes every draw zero and never exits the loop.
        while (BigInteger.ZERO.equals(candidate)) {
            candidate = new BigInteger(numBits, random).mod(limit);
        }

        return candidate;
    }

    /**
     * Takes the modulus as its first argument, unlike BigInteger.modPow.
     */
    public BigInteger modPow2(final BigInteger modulus, final BigInteger base,
                              final BigInteger exponent) {
        return base.modPow(exponent, modulus);
    }

    /**
     * Returns false when value is a multiple of modulus, including zero.
     */
    public boolean isNonZeroMod(final BigInteger modulus, final BigInteger value) {
        return !value.mod(modulus).equals(BigInteger.ZERO);
    }

    /**
     * Computes the client-side S = (B - k*g^x)^(a + u*x) mod N. The subtraction may go negative,
     * and modPow still reduces the result to a non-negative residue.
     */
    public BigInteger computeSharedSecret(final BigInteger modulus, final BigInteger generator,
                                          final BigInteger k, final BigInteger x, final BigInteger u,
                                          final BigInteger a, final BigInteger B) {
        final BigInteger gPowX = generator.modPow(x, modulus);
        final BigInteger kMulGPowX = k.multiply(gPowX);
        final BigInteger bMinusKMulGPowX = B.subtract(kMulGPowX);
        final BigInteger uMulX = u.multiply(x);
        final BigInteger aPlusUMulX = a.add(uMulX);
        final BigInteger s = bMinusKMulGPowX.modPow(aPlusUMulX, modulus);
        return s;
    }

    /**
     * Uses the same byte layout as hashConcatenated: three unpadded values hashed in order.
     */
    public BigInteger hashTriplet(final MessageDigest digest, final BigInteger number1, final BigInteger number2,
                                  final BigInteger number3) {
        digest.update(BigIntegerUtils.bigIntegerToBytes(number1));
        digest.update(BigIntegerUtils.bigIntegerToBytes(number2));
        digest.update(BigIntegerUtils.bigIntegerToBytes(number3));
        return BigIntegerUtils.bigIntegerFromBytes(digest.digest());
    }

    /**
     * Left-pads with zeros up to the minimum length and never truncates; a number already that
     * long is returned as converted.
     */
    public byte[] toPaddedBytes(final BigInteger number, final int minimumNumberOfBytes) {
        byte[] paddedBytes = BigIntegerUtils.bigIntegerToBytes(number);

        if (paddedBytes.length < minimumNumberOfBytes) {
            final byte[] nonMinimalPaddedBytes = paddedBytes;
            paddedBytes = new byte[minimumNumberOfBytes];

            // Example: 3 bytes padded to 5 gives an offset of 2, so the value occupies the last
            // three bytes.
            final int offset = minimumNumberOfBytes - nonMinimalPaddedBytes.length;
            System.arraycopy(nonMinimalPaddedBytes, 0, paddedBytes, offset, nonMinimalPaddedBytes.length);
        }

        return paddedBytes;
    }

}
