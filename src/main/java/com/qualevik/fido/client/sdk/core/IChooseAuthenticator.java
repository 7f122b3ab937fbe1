/*
 * chooseAuthenticator answers through its callback. onPagedUIAuthenticatorsReady instead hands
 * over the data for the paged UI.
 */
package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;

/**
 * Lets the app choose one of the authenticator sets that satisfy the policy, or show the paged UI.
 */
public interface IChooseAuthenticator {

    /**
     * Each inner array is one set.
     */
    void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback callback);

    void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators);
}
