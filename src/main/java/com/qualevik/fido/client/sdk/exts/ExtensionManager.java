package com.qualevik.fido.client.sdk.exts;

import com.qualevik.fido.client.sdk.authMan.AuthenticationSession;
import com.qualevik.fido.client.sdk.authMan.OperationState;
import com.qualevik.fido.client.sdk.model.Extension;

/**
 * The interface to any registry of known extensions.
 */
public interface ExtensionManager {
    /**
     * Called against a <code>AuthenticationSession</code>.
     *
     * @param session <code>AuthenticationSession</code>. Shouldn't be <code>null</code>.
     */
    void attach(AuthenticationSession session);

    /**
     * Generate any required extensions to be included in the request from the client to the server.
     *
     * @param state <code>OperationState</code>. Shouldn't be <code>null</code>.
     * @param result Holder of the extension data
     */
    void process(OperationState state, ExtensionResult result);

    /**
     * Filter out any extension id from the list.
     *
     * @param extensions The extensions to process
     * @return The extensions to send
     */
    Extension[] filterExtensions(Extension[] extensions);
}
