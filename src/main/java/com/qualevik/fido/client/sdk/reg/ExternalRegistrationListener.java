/*
 * Extends the external UAF registration callback with one notification that registration has
 * finished.
 */
package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.core.IExternalUafRegistrationCallback;

public interface ExternalRegistrationListener
    extends IExternalUafRegistrationCallback {

    /**
     * The registration operation has finished.
     */
    void onDone();
}
