/*
 * Told when handling of a UAF result has finished, along with any error.
 */
package com.qualevik.fido.client.sdk.core;

public interface INotifyUafResultCompleteListener {

    /**
     * @param error null when the result was handled without error.
     */
    void onNotifyUafResultComplete(Error error);
}
