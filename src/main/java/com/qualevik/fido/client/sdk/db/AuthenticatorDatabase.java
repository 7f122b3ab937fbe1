package com.qualevik.fido.client.sdk.db;

/**
 * Counter storage contract, one entry per aaid.
 */
public interface AuthenticatorDatabase {

    // ------------------------------------------------------------------------
    // Counter methods
    // ------------------------------------------------------------------------

    public boolean update(CounterEntry record);

    public boolean insert(CounterEntry record);

    /**
     * Returns true only when a post-upgrade decryption pass rewrote every row.
     */
    public boolean decryptCounters();

    public CounterEntry findByAaid(final String aaid);

    public void clearAll();

}
