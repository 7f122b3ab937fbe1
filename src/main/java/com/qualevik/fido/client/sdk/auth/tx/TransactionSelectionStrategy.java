/*
 * Implementations receive the whole request and return one Transaction, or throw
 * UafProcessingException.
 */
package com.qualevik.fido.client.sdk.auth.tx;

import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.Transaction;

/**
 * Chooses which of a request's transactions the authenticator shows.
 */
public interface TransactionSelectionStrategy {

    Transaction selectTransaction(AuthenticationRequest authenticationRequest) throws UafProcessingException;
}
