/*
 * A handle that, unlike a plain IUafClientOperation, offers cancelAuthenticationUI.
 */
package com.qualevik.fido.client.sdk.core;

/**
 * An operation whose authentication UI can be closed by the app.
 */
public interface IUafCancellableClientOperation extends IUafClientOperation {

    void cancelAuthenticationUI();
}
