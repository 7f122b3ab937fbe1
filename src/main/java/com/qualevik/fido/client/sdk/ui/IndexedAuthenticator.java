/*
 * Pairs a PagedUIAuthenticator with its position in the array it was found in, as returned by the
 * lookups in PagedUIAuthenticators.
 */
package com.qualevik.fido.client.sdk.ui;

public class IndexedAuthenticator {
    public final PagedUIAuthenticator authenticator;
    public final int index;

    public IndexedAuthenticator(PagedUIAuthenticator authenticator, int index) {
        this.authenticator = authenticator;
        this.index = index;
    }

    public PagedUIAuthenticator getAuthenticator() {
        return authenticator;
    }

    public int getIndex() {
        return index;
    }
}
