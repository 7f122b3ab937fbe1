/*
 * Single method that may throw any Exception; AsmRegistrationOperation calls an implementation
 * with a one-item list and turns a failure into PROTOCOL_ERROR.
 */
package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorEntry;

import java.util.Collection;

/**
 * Binds the registration assertions of an external client's or ASM's response to the items that
 * asked for them.
 */
public interface RegistrationBinder<T extends AuthenticatorEntry> {

    void bindAuthenticators(Collection<RegistrationItem<T>> items) throws Exception;
}
