package com.qualevik.fido.client.sdk.model;

/**
 * Marker of the "args" object of an ASM request (RegisterIn, AuthenticateIn, DeregisterIn).
 */
public interface IAsmRequestArgs {
}
