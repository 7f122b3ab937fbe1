package com.qualevik.fido.client.sdk.exts;

import com.qualevik.fido.client.sdk.authMan.OperationState;

/**
 * Interface of the extension handling.
 */
public interface ExtensionHandler {
    /**
     * Method intended for the creation of Bundle with extensions result.
     * Once it's done, call the 'ResponseCallback.onResponse' with this Bundle as an argument.
     * @param state the <code>OperationState</code> of the <code>AuthenticationSession</code> to which this Extension is associated
     * @param callback the callback from interface <code>ResponseCallback</code>.
     */
    void process(OperationState state, ResponseCallback callback);
}
