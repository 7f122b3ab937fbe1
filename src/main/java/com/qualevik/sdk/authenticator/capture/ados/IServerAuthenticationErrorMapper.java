/*
 * Maps a server error code to display text.
 */
package com.qualevik.sdk.authenticator.capture.ados;

import android.content.Context;

/**
 * Gives the message for a server authentication error code.
 */
public interface IServerAuthenticationErrorMapper {

    String getErrorString(Context context, int errorCode);
}
