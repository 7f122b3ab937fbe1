/*
 * Maps an AAID to its factor name string.
 */
package com.qualevik.fido.client.sdk.exts;

/**
 * Names the factor (passcode, face, ...) of an SDK authenticator, used as its extension namespace.
 */
public interface FactorNameSource {

    String getFactorName(String aaid);
}
