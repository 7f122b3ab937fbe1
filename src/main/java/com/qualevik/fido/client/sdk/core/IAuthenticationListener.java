/*
 * Told of each failed authentication attempt, with the authenticator and extra data in a Bundle.
 */
package com.qualevik.fido.client.sdk.core;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;

public interface IAuthenticationListener {

    void onAuthenticationAttemptFailed(Authenticator authenticator, Bundle extras);
}
