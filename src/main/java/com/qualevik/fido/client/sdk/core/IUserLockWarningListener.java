/*
 * Warns the app before a lock-out; the warning carries no data.
 */
package com.qualevik.fido.client.sdk.core;

public interface IUserLockWarningListener {

    /**
     * One more failed attempt locks the user out.
     */
    void onUserLockWarning();
}
