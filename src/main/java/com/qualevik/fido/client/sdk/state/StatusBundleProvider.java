package com.qualevik.fido.client.sdk.state;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.AuthenticationSession;

/**
 * Adds status extensions (key and authenticator state) for an authentication session.
 */
public interface StatusBundleProvider {

    /**
     * @return the extensions to add, or null when there is nothing to add.
     */
    Bundle processRequest(AuthenticationSession session);
}
