/*
 * Each query comes in two forms: one for a whole facet and one narrowed by username.
 */
package com.qualevik.fido.client.sdk.state;

/**
 * The SDK's keys of an app, optionally of one user.
 */
public interface KeyStore2 {

    Keys getKeys(String facetId);

    Keys getKeys(String facetId, String username);

    boolean hasValidKeys(String facetId);

    boolean hasValidKeys(String facetId, String username);
}
