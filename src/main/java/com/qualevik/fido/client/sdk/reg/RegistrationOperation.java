/*
 * Cancellable client registration operation, started with options, policy matches and a listener
 * that gets external registration results and a final completion signal.
 */
package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.authMan.RegistrationOptions;
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;
import com.qualevik.fido.client.sdk.policy.PolicyMatches;

public interface RegistrationOperation
    extends IUafCancellableClientOperation {

    /**
     * Start the registration operation.
     */
    void start(RegistrationOptions options, PolicyMatches matches,
        ExternalRegistrationListener listener);
}
