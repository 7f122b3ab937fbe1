/*
 * Maps each AAID to a mid string, written by saveMid and read back by getMid.
 */
package com.qualevik.fido.client.sdk.authMan;

/**
 * Remembers which authenticator host (its id, the "mid") an AAID was registered through.
 */
public interface MidStore {

    void saveMid(String aaid, String mid);

    String getMid(String aaid);
}
