/*
 * Receives a UAF registration's result (a description or an SDK error) and server data along with
 * its response callback.
 */
package app.auth;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticateCallback;

public interface UafCallback {
    void onUafRegistrationComplete(String description);

    void onUafRegistrationFailed(Error error);

    void onServerData(String serverData, IServerDataAuthenticateCallback callback);
}
