/*
 * Holds the state of an SRP-6 session built from Nimbus SRP library types, plus an inactivity
 * timeout. Subclasses fill in the keys and routines, and the SrpMath calculator does the
 * arithmetic. isTimedOut measures from the time last recorded by updateLastUpdateTime, so that
 * method has to run whenever a step completes. The class is Serializable with a fixed
 * serialVersionUID.
 */
package com.qualevik.sdk.authenticator.passcode;

import com.nimbusds.srp6.SRP6CryptoParams;
import com.nimbusds.srp6.ClientEvidenceRoutine;
import com.nimbusds.srp6.ServerEvidenceRoutine;
import com.nimbusds.srp6.URoutine;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.SecureRandom;

public abstract class AbstractSrpSession implements Serializable {

    /**
     * Zero disables the timeout, and the constructor rejects negative values.
     */
    public final int timeoutSeconds;
    public SecureRandom random = new SecureRandom();
    public String userId = null;
    public BigInteger sharedSecret = null;
    public BigInteger clientPublicKey = null;
    public BigInteger serverPublicKey = null;
    public BigInteger sessionKey = null;
    public BigInteger multiplier = null;
    public ClientEvidenceRoutine verifier = null;
    public ServerEvidenceRoutine clientProof = null;
    public URoutine serverProof = null;
    public SRP6CryptoParams protocolHandler;
    public static final long serialVersionUID = 3813344182070859518L;
    public final SrpMath calculator;
    /**
     * Milliseconds since the epoch. It starts at 0, so with a non-zero timeout isTimedOut returns
     * true until updateLastUpdateTime is first called.
     */
    public long lastUpdateTime;


    public AbstractSrpSession(final int timeoutSeconds, SrpMath calculator) {
        if (timeoutSeconds < 0) {
            throw new IllegalArgumentException("The timeout must be zero (no timeout) or greater");
        }
        this.timeoutSeconds = timeoutSeconds;
        this.calculator = calculator;
    }

    public AbstractSrpSession(final int timeoutSeconds) {
        this(timeoutSeconds, new SrpMath());
    }

    public boolean isTimedOut() {
        boolean result = false;

        if (timeoutSeconds != 0) {
            // Example: with timeoutSeconds 60 and an update at t milliseconds, the session times
            // out once the clock passes t + 60000.
            result = (System.currentTimeMillis() > (lastUpdateTime + (timeoutSeconds * 1000)));
        }

        return result;
    }

    public void updateLastUpdateTime() {
        this.lastUpdateTime = System.currentTimeMillis();
    }

}
