/*
 * Keeps string attributes and a key pair in one shared instance.
 */
package com.qualevik.fido.client.sdk.uaf.client;

import java.security.KeyPair;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Shared instance holding session values and a key pair.
 * 
 */
public class ClientSession {

    public static ClientSession instance = new ClientSession();

    public KeyPair keyPair;
    public Map<String, String> attributes = new HashMap<String, String>();

    public static ClientSession getInstance() {
        return instance;
    }

    /**
     * Clears both the attributes and the key pair, so getKeyPair returns null until setKeyPair is
     * called again.
     */
    public void reset() {
        attributes.clear();
        keyPair = null;
    }

    /**
     * Returns the live entry view of the attribute map, not a copy.
     */
    public Set<Map.Entry<String, String>> getEntries() {
        return attributes.entrySet();
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public void put(String key, String value) {
        attributes.put(key, value);
    }

    public void setKeyPair(KeyPair keyPair) {
        this.keyPair = keyPair;
    }
}
