package com.qualevik.fido.client.sdk.policy;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

/**
 * {@link AuthenticatorMatcher2} implementation that matches the authenticator's {@link Authenticator#getUserVerification() user verification details} 
 * with those contained in the {@link MatchCriteria#userVerification matching criteria}.
 * <p/>
 * If matching criteria does not contain any value for user verification then this matcher will always return <code>true</code>.
 */
public class UserVerificationMatcher implements AuthenticatorMatcher2 {

    @Override
    public void initialize(Bundle bundle) {
        //do nothing
    }

    /**
     * Returns <code>true</code> if the authenticator's user verification details intersects the user verification details in the matching criteria.
     * The algorithm to achieve this is explained below.
     * <p/>
     * The best match will always be where the authenticator's user verification details is exactly the same as the matching criteria. 
     * If the user verification details match then this method will return <code>true</code>.
     * <p/>
     * If neither value has the 0x400 flag set, then this method effectively performs a <em>bitwise</em> AND of the user 
     * verification details. If the result is <em>non-zero</em> then this method will return <code>true</code>.
     * <p/>
     * If matching criteria specifies a single method, say a passcode, and this value results in a non-zero value after the bitwise AND with the authenticator 
     * details, then the authenticator's details will also contain a passcode.
     * 
     * @param authenticator the authenticator instance
     * @param matchCriteria the matching criteria
     * @param bundle ignored
     * @return <code>true</code> if the authenticator matches the supplied matching criteria, <code>false</code> otherwise
     */
    @Override
    public boolean matches(Authenticator authenticator, MatchCriteria matchCriteria, Bundle bundle) {
        // No user verification in the criteria means any authenticator passes.
        if (matchCriteria.userVerification == null) {
            return true;
        }
        
        // Exact equality is checked first so that identical values match even when the 0x400 flag
        // is set, which the bitwise path below rejects.
        if (authenticator.getUserVerification() == matchCriteria.userVerification) {
            return true;
        }
        
        // When either side has 0x400 set, only the exact match above can succeed; e.g. 0x402
        // against 0x002 returns false.
        if ((authenticator.getUserVerification() & 0x400L) == 0 && (matchCriteria.userVerification & 0x400L) == 0) {
            // Any shared bit is enough: 0x006 against 0x002 gives 0x002, which is a match.
            long result = authenticator.getUserVerification() & matchCriteria.userVerification;
            return result != 0 ? true : false;
        }
        else {
            return false;
        }
    }

}
