/*
 * Computes the SRP private value x = H(salt | H(userName ':' password)) for the Nimbus XRoutine
 * interface, and zeroes its concatenated credential buffer after hashing.
 */
package com.qualevik.sdk.authenticator.passcode;

import com.nimbusds.srp6.BigIntegerUtils;
import com.nimbusds.srp6.XRoutine;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

public class SrpPasswordHasher implements XRoutine {

    @Override
    public BigInteger computeX(MessageDigest digest, byte[] salt, byte[] userName, byte[] password) {
        byte[] inner = new byte[userName.length + password.length + 1];
        System.arraycopy(userName, 0, inner, 0, userName.length);
        inner[userName.length] = ':';
        System.arraycopy(password, 0, inner, userName.length + 1, password.length);
        byte[] innerHash = digest.digest(inner);
        // Only this local buffer is cleared; the caller's password array is left as passed.
        Arrays.fill(inner, (byte) 0);
        digest.update(salt);
        digest.update(innerHash);
        return BigIntegerUtils.bigIntegerFromBytes(digest.digest());
    }
}
