/*
 * Holds the ordered array of paged authenticators shown to the user, a flag for authentication as
 * opposed to registration, and an update flag with an optional target index. Every lookup scans
 * the array from index 0 and wraps the first match in an IndexedAuthenticator carrying its array
 * index. A lookup returns null when the array is null or nothing matches. The contains methods are
 * null tests on those lookups.
 */
package com.qualevik.fido.client.sdk.ui;

import com.qualevik.sdk.authenticator.Authenticator;

public class PagedUIAuthenticators {

    /**
     * Default for updateAuthenticatorIndex when no update target is given; the two shorter
     * constructors pass it on.
     */
    public static final int UNDEFINED_AUTHENTICATOR_INDEX = -1;

    public PagedUIAuthenticator[] authenticators;
    public boolean authentication;
    public boolean update;
    public int updateAuthenticatorIndex = UNDEFINED_AUTHENTICATOR_INDEX;

    public PagedUIAuthenticators(PagedUIAuthenticator[] authenticators, boolean authentication) {
        // Delegates with update false and no target index, so all state is set in the
        // four-argument constructor.
        this(authenticators, authentication, false, UNDEFINED_AUTHENTICATOR_INDEX);
    }

    public PagedUIAuthenticators(PagedUIAuthenticator[] authenticators, boolean authentication, boolean update) {
        this(authenticators, authentication, update, UNDEFINED_AUTHENTICATOR_INDEX);
    }

    public PagedUIAuthenticators(PagedUIAuthenticator[] authenticators, boolean authentication, boolean update, int updateAuthenticatorIndex) {
        this.authentication = authentication;
        this.authenticators = authenticators;
        this.update = update;
        this.updateAuthenticatorIndex = updateAuthenticatorIndex;
    }

    public boolean containsFactor(Authenticator.Factor factor) {
        return (getAuthenticatorWithFactor(factor) != null);
    }

    public boolean containsFactor(Authenticator.Factor factor, boolean serverBased) {
        return (getAuthenticatorWithFactor(factor, serverBased) != null);
    }

    public boolean containsAaid(String aaid) {
        return (getAuthenticatorWithAaid(aaid) != null);
    }

    public IndexedAuthenticator getAuthenticatorWithFactor(Authenticator.Factor factor) {
        IndexedAuthenticator indexedAuthenticator = null;
        if (authenticators == null) {
            return null;
        }
        for (int i=0; i<authenticators.length; i++) {
            // Matches on factor alone, so when two authenticators share a factor the lower index
            // wins.
            if (authenticators[i].getAuthenticatorInfo().getFactor() == factor) {
                indexedAuthenticator = new IndexedAuthenticator(authenticators[i], i);
                break;
            }
        }
        return indexedAuthenticator;
    }

    public IndexedAuthenticator getAuthenticatorWithFactor(Authenticator.Factor factor, boolean serverBased) {
        IndexedAuthenticator indexedAuthenticator = null;
        if (authenticators == null) {
            return null;
        }
        for (int i=0; i<authenticators.length; i++) {
            // Both the factor and the server-based flag must match; for example, a server-based
            // PASSCODE entry is skipped when serverBased is false.
            if (authenticators[i].getAuthenticatorInfo().getFactor() == factor &&
                    authenticators[i].getAuthenticatorInfo().isServerBased() == serverBased) {
                indexedAuthenticator = new IndexedAuthenticator(authenticators[i], i);
                break;
            }
        }
        return indexedAuthenticator;
    }

    public IndexedAuthenticator getAuthenticatorWithAaid(String aaid) {
        IndexedAuthenticator indexedAuthenticator = null;
        if (authenticators == null) {
            return null;
        }
        for (int i=0; i<authenticators.length; i++) {
            // equals is called on each element's AAID, so a null aaid argument matches nothing and
            // yields null.
            if (authenticators[i].getAuthenticatorInfo().getAaid().equals(aaid)) {
                indexedAuthenticator = new IndexedAuthenticator(authenticators[i], i);
                break;
            }
        }
        return indexedAuthenticator;
    }

    public PagedUIAuthenticator[] getPagedUIAuthenticators() {
        return authenticators;
    }

    public boolean isAuthentication() {
        return authentication;
    }

    public boolean isUpdate() {
        return update;
    }

    public int getUpdateAuthenticatorIndex() {
        return updateAuthenticatorIndex;
    }
}
