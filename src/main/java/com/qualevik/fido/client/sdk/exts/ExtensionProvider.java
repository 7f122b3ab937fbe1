package com.qualevik.fido.client.sdk.exts;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.OperationState;

/**
 * Interface to the generation of extensions.
 */
public interface ExtensionProvider {

    /**
     * Build a bundle (may be null) of name/values to be sent to the server.
     *
     * @param state the <code>OperationState</code> of the <code>AuthenticationSession</code> to which this extension is associated
     * @return the <code>Bundle</code> to sent to the server (may be null.)
     */
    Bundle buildResponse(OperationState state);
}
