/*
 * Reads the lock status of an aaid and unlocks it for a given user and app.
 */
package com.qualevik.fido.client.sdk.state;

import com.qualevik.fido.client.sdk.core.IFidoSdk;

public interface LockStatusService {

    IFidoSdk.LockStatus getLockStatus(String aaid);

    void unlock(String aaid, String userId, String appId);
}
