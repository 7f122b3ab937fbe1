/*
 * Tracks how many user retries remain, reading the starting value lazily from the
 * "com.qualevik.user.retriesRemaining" extension setting on the first query. A value of -2 means
 * the setting has not been read yet, and -1 means no value was given.
 */
package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;

public class UserAuthRetryAttemptManager implements IUserAuthRetryManager {

    public static int USER_RETRIES_REMAINING_NONE = -1;
    public static int RETRIES_UNKNOWN = -2;

    public int userRetriesRemaining = RETRIES_UNKNOWN;

    @Override
    public void decrementUserRetryAttempts() {
        // Lowers the count by one whatever its value. For example, 3 becomes 2, and -1 becomes -2,
        // so the next query reads the setting again.
        userRetriesRemaining--;
    }

    @Override
    public int getUserRetryAttempts() {
        if(userRetriesRemaining == RETRIES_UNKNOWN) {
            setUserRetriesRemaining();
        }

        return userRetriesRemaining;
    }

    public void setUserRetriesRemaining() {
        final String userRetriesRemainingStr = ExtensionSettings.getSettings().getStringOrDefault("com.qualevik.user.retriesRemaining", null);

        if (userRetriesRemainingStr == null) {
            userRetriesRemaining = USER_RETRIES_REMAINING_NONE;
        } else {
            try {
                userRetriesRemaining = Integer.parseInt(userRetriesRemainingStr);
            } catch (Exception e) {
                Logger.warn("User retries remaining is not an integer. Value: " + userRetriesRemainingStr);
                // A non-numeric value such as "abc" is treated like a missing one.
                userRetriesRemaining = USER_RETRIES_REMAINING_NONE;
            }
        }
    }
}
