/*
 * Lets the client tell an authenticator that the server refused a verification, in overloads with
 * and without a user name.
 */
package com.qualevik.sdk.authenticator;

import android.os.Bundle;

/**
 * An authenticator whose user verification is matched on the server ("ADoS"); the client is told
 * when the server refuses it.
 */
public interface AdosAuthenticator extends DynamicAuthenticator {

    void onUserAuthenticationFailed(Bundle extensions) throws Exception;

    void onUserAuthenticationFailed(String username, Bundle extensions) throws Exception;
}
