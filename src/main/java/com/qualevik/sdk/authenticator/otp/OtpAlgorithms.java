/*
 * Maps an OOTP algorithm name to the MAC, digest and elliptic-curve names that the JCA calls in
 * OtpGenerator need. Only "OOTPSha256" is recognised. Each lookup throws NoSuchAlgorithmException
 * for any other name, so all three methods accept the same set of names.
 */
package com.qualevik.sdk.authenticator.otp;

import java.security.NoSuchAlgorithmException;

/**
 * Contains functionality to look up the parameters associated with OOTP algorithms.
 */
public class OtpAlgorithms {

    /**
     * Get the name of the message authentication code (MAC) algorithm that corresponds to
     * a specific OOTP algorithm.
     *
     * @param ootpAlgorithm the algorithm name.
     * @return the MAC algorithm name that corresponds to the given algorithm.
     * @throws NoSuchAlgorithmException if the algorithm name is not recognised.
     */
    public static String getMacAlgorithm(String ootpAlgorithm) throws NoSuchAlgorithmException {
        // Switching on a null name throws NullPointerException before any case is tried, not
        // NoSuchAlgorithmException.
        switch (ootpAlgorithm) {
            case "OOTPSha256":
                return "HmacSHA256";
            default:
                throw new NoSuchAlgorithmException("No such algorithm: " + ootpAlgorithm);
        }
    }

    /**
     * Get the name of the digest algorithm that corresponds to
     * a specific OOTP algorithm.
     *
     * @param ootpAlgorithm the algorithm name.
     * @return the digest algorithm name that corresponds to the given algorithm.
     * @throws NoSuchAlgorithmException if the algorithm name is not recognised.
     */
    public static String getDigestAlgorithm(String ootpAlgorithm) throws NoSuchAlgorithmException {
        // xorWithDigest hashes transaction data with the digest named here; SHA-256 yields 32
        // bytes.
        switch (ootpAlgorithm) {
            case "OOTPSha256":
                return "SHA-256";
            default:
                throw new NoSuchAlgorithmException("No such algorithm: " + ootpAlgorithm);
        }
    }

    /**
     * Get the name of the elliptic curve algorithm that corresponds to
     * a specific OOTP algorithm.
     *
     * @param ootpAlgorithm the algorithm name.
     * @return the elliptic curve algorithm name that corresponds to the given algorithm.
     * @throws NoSuchAlgorithmException if the algorithm name is not recognised.
     */
    public static String getCurveName(String ootpAlgorithm) throws NoSuchAlgorithmException {
        // The device's ephemeral ECDH key pair is generated on this curve, so it must match the
        // curve of the server key in the received certificate for key agreement to succeed.
        switch (ootpAlgorithm) {
            case "OOTPSha256":
                return "secp256r1";
            default:
                throw new NoSuchAlgorithmException("No such algorithm: " + ootpAlgorithm);
        }
    }
}
