/*
 * Holds a retry count that setUserRetriesRemaining loads, decrementUserRetryAttempts lowers and
 * getUserRetryAttempts reads.
 */
package com.qualevik.fido.client.sdk.auth;

/**
 * The user's remaining verification attempts, as the server reports them in an extension.
 */
public interface IUserAuthRetryManager {

    void decrementUserRetryAttempts();

    int getUserRetryAttempts();

    /**
     * Reads the remaining attempts from the current extensions.
     */
    void setUserRetriesRemaining();
}
