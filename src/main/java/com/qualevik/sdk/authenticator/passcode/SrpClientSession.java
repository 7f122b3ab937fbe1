/*
 * Client half of an SRP-6a exchange, using the calculator, random source and session fields
 * inherited from AbstractSrpSession. Calls must come in order: setCredentials, then
 * createCredentials with the salt and the server value B, which returns A and the evidence M1,
 * then verifyServerProof with the server's M2. Null checks enforce that order, and every
 * successful step calls updateLastUpdateTime.
 */
package com.qualevik.sdk.authenticator.passcode;

import com.nimbusds.srp6.BigIntegerUtils;
import com.nimbusds.srp6.SRP6ClientCredentials;
import com.nimbusds.srp6.SRP6CryptoParams;
import com.nimbusds.srp6.SRP6Exception;
import com.nimbusds.srp6.XRoutine;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Client side of an SRP-6a authentication whose password is held as bytes, so that it can be
 * cleared after use: setCredentials, then createCredentials with the server's salt and public
 * value B (giving A and M1), then verifyServerProof with the server's M2.
 */
public class SrpClientSession extends AbstractSrpSession {

    /**
     * Computes x; it must be set through setHasher before createCredentials, which otherwise
     * throws NullPointerException.
     */
    public XRoutine hasher;
    public byte[] password;
    public BigInteger salt;
    public BigInteger clientEvidence;

    public SrpClientSession() {
        super(0);
    }

    public void setHasher(XRoutine hasher) {
        this.hasher = hasher;
    }

    public void setCredentials(String userId, byte[] password) {
        if (userId == null || userId.trim().isEmpty()) {
            throw new IllegalArgumentException("The user identity 'I' must not be null or empty");
        }
        if (password == null) {
            throw new IllegalArgumentException("The user password 'P' must not be null");
        }
        this.userId = userId;
        // Cloned, so wiping this copy later leaves the caller's array as it was.
        this.password = password.clone();
        updateLastUpdateTime();
    }

    public SRP6ClientCredentials createCredentials(SRP6CryptoParams config, BigInteger salt, BigInteger serverPublicKey)
            throws SRP6Exception {
        // Also rejects a second createCredentials call, because the first one has already nulled
        // the password.
        if (userId == null || password == null) {
            throw new IllegalStateException("State violation: Credentials must be set first");
        }
        if (isTimedOut()) {
            throw new SRP6Exception("Session timeout", SRP6Exception.CauseType.TIMEOUT);
        }
        this.protocolHandler = config;
        this.salt = salt;
        final BigInteger N = config.N;
        final BigInteger g = config.g;
        // A B that is zero modulo N is rejected before any secret is derived.
        if (!calculator.isNonZeroMod(N, serverPublicKey)) {
            throw new SRP6Exception("Bad server public value 'B'", SRP6Exception.CauseType.BAD_PUBLIC_VALUE);
        }
        this.serverPublicKey = serverPublicKey;

        MessageDigest digest = config.getMessageDigestInstance();
        byte[] userBytes = userId.getBytes(StandardCharsets.UTF_8);
        BigInteger x = hasher.computeX(digest, BigIntegerUtils.bigIntegerToBytes(salt), userBytes, password);
        // From here on only x, not the password, remains in this session.
        Arrays.fill(password, (byte) 0);
        password = null;

        // The digest is reset before each reuse so that the previous hash input cannot mix into
        // the next.
        digest.reset();
        multiplier = calculator.computeMultiplier(digest, N, g);
        BigInteger a = calculator.generateRandomBelow(N, random);
        clientPublicKey = calculator.modPow2(N, g, a);
        digest.reset();
        BigInteger u = calculator.computeU(digest, N, clientPublicKey, serverPublicKey);
        sharedSecret = calculator.computeSharedSecret(N, g, multiplier, x, u, a, serverPublicKey);
        digest.reset();
        // M1 = H(A, B, S); the server must derive its check value the same way.
        clientEvidence = calculator.hashConcatenated(digest, clientPublicKey, serverPublicKey, sharedSecret);
        updateLastUpdateTime();
        return new SRP6ClientCredentials(clientPublicKey, clientEvidence);
    }

    public void verifyServerProof(BigInteger serverEvidence) throws SRP6Exception {
        if (clientEvidence == null) {
            throw new IllegalStateException("State violation: Credentials must be created first");
        }
        if (isTimedOut()) {
            throw new SRP6Exception("Session timeout", SRP6Exception.CauseType.TIMEOUT);
        }
        MessageDigest digest = protocolHandler.getMessageDigestInstance();
        // Expected M2 = H(A, M1, S); a null or different server value fails with BAD_CREDENTIALS.
        BigInteger expected = calculator.hashTriplet(digest, clientPublicKey, clientEvidence, sharedSecret);
        if (serverEvidence == null || !expected.equals(serverEvidence)) {
            throw new SRP6Exception("Bad server credentials", SRP6Exception.CauseType.BAD_CREDENTIALS);
        }
        // The raw shared secret S itself becomes the session key.
        sessionKey = sharedSecret;
        updateLastUpdateTime();
    }
}
