package com.qualevik.fido.client.sdk.ui;

import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.sdk.authenticator.Authenticator;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of AAIDs. A null array behaves as an empty set: no factors, not multi-factor, and no
 * matches.
 */
public class AuthenticatorSet {

    public final String[] aaids;

    public AuthenticatorSet(final String[] aaids) {
        this.aaids = aaids;
    }

    public boolean containsAaid(String aaid) {
        if (aaids != null) {
            for (int i=0 ; i<getNumberOfFactors() ; i++) {
                // When the set is non-empty, aaid must not be null.
                if (aaid.equals(aaids[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Determines if this authenticator set contains an authenticator that uses the specified
     * {@link com.qualevik.sdk.authenticator.Authenticator.Factor}.
     *
     * @param factor the authentication factor to check for.
     * @return true if the factor is found, false otherwise.
     */
    public boolean containsFactor(final Authenticator.Factor factor) {
        if (aaids != null) {
            for (int i=0 ; i<getNumberOfFactors() ; i++) {
                // Each entry is looked up in the registry on every call.
                if (factor == getAuthenticatorInfo(i).getFactor()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gets the {@link AuthenticatorDescriptor} for the specified
     * index. The index should be in the range <code>0..getNumberOfFactors() - 1</code>.
     *
     * @param index the index into the set.
     * @return the descriptor at index.
     * @throws ArrayIndexOutOfBoundsException if index is out of range
     *        <code>(index < 0 || index >= getNumberOfFactors())</code>.
     */
    public AuthenticatorDescriptor getAuthenticatorInfo(final int index) {
        // A null set returns null here rather than throwing.
        if(aaids == null) {
            return null;
        } else if (index < 0) {
            // A negative index raises IndexOutOfBoundsException, and a too-large index raises
            // ArrayIndexOutOfBoundsException below.
            throw new IndexOutOfBoundsException("negative authenticator index value: " + index);
        } else if ((index >= aaids.length) || (index < 0)) {
            throw new ArrayIndexOutOfBoundsException("Authenticator index out"
                    + " of bounds. Supplied value: " + index
                    + ". Number of authenticators in group: " + aaids.length);
        }

        // A new descriptor is built on every call, so callers should not rely on getting the same
        // instance back.
        return new AuthenticatorDescriptor(AuthenticatorRegistry.getInstance().getAuthenticator(aaids[index]));
    }

    public List<AuthenticatorDescriptor> getAuthenticatorInfoList() {
        List<AuthenticatorDescriptor> authenticatorInfoList = new ArrayList<>();
        if(aaids != null) {
            // The list follows the array order, with one new descriptor per AAID.
            for(int i=0 ; i<getNumberOfFactors() ; i++) {
                authenticatorInfoList.add(getAuthenticatorInfo(i));
            }
        }
        return authenticatorInfoList;
    }

    /**
     * Gets the number of factors within the set.
     *
     * @return the number of factors.
     */
    public int getNumberOfFactors() {
        if(aaids == null) {
            return 0;
        }
        return aaids.length;
    }

    public boolean isMultiFactor() {
        // True only with two or more AAIDs.
        return aaids != null && aaids.length > 1;
    }
}
