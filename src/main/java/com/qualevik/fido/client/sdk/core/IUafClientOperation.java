package com.qualevik.fido.client.sdk.core;

/**
 * Handle of a running SDK operation, returned by the calls of {@link IFidoSdk}.
 */
public interface IUafClientOperation {
}
