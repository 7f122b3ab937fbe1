/*
 * Keeps one process-wide map from host id to AuthenticatorHost, reached through the static
 * instance; register fills it and the two lookups read it.
 */
package com.qualevik.fido.client.sdk.authMan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthenticatorRegistry {
    public static AuthenticatorRegistry instance = new AuthenticatorRegistry();

    public static AuthenticatorRegistry getInstance() {
        return instance;
    }

    public Map<String, AuthenticatorHost> authenticatorsByAaid;

    public AuthenticatorRegistry() {
    }

    /**
     * The map is created on first registration; a host whose getId matches an earlier one replaces
     * it.
     */
    public void register(AuthenticatorHost authenticator) {
        if (this.authenticatorsByAaid == null) {
            this.authenticatorsByAaid = new HashMap<>();
        }
        this.authenticatorsByAaid.put(authenticator.getId(), authenticator);
    }

    public AuthenticatorHost findAuthenticator(String aaid) {
        if (this.authenticatorsByAaid == null) {
            return null;
        }
        return this.authenticatorsByAaid.get(aaid);
    }

    /**
     * Returns a new list, empty before any registration, so callers may change it without touching
     * the map; its order follows the HashMap and is not fixed.
     */
    public List<AuthenticatorHost> getAllAuthenticators() {
        if (authenticatorsByAaid == null) {
            return new ArrayList<>();
        }
        List<AuthenticatorHost> all = new ArrayList<>(authenticatorsByAaid.values().size());
        for (AuthenticatorHost authenticatorHost : authenticatorsByAaid.values()) {
            all.add(authenticatorHost);
        }
        return all;
    }
}
