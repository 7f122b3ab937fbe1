/*
 * Single-method contract over a collection of registration items; any thrown Exception signals
 * that signing failed.
 */
package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorEntry;

import java.util.Collection;

/**
 * Signs the key registration data of the registered items and sets their assertions.
 */
public interface RegistrationSigningStrategy<T extends AuthenticatorEntry> {

    void signRegistrations(Collection<RegistrationItem<T>> entries) throws Exception;
}
