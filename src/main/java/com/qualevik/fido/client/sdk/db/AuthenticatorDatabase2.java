package com.qualevik.fido.client.sdk.db;

/**
 * Key storage contract. An aaid and keyId pair names one record. Lookups by aaid, username or
 * appId return arrays and may match several records.
 */
public interface AuthenticatorDatabase2 {

	// ------------------------------------------------------------------------
	// Key methods
	// ------------------------------------------------------------------------

	public boolean insertKey(KeyRecord record);

    /**
     * Key counterpart of decryptCounters, run after an upgrade sets the migration flag.
     */
    public boolean decryptKeys();

    public KeyRecord[] findAll();

    public int count();

    public void clearAll();

    public KeyRecord findByAaidAndKeyId(final String aaid, final String keyId );

    public KeyRecord[] findByAppId(final String appId );

    public KeyRecord[] findByAaidAndUsername(final String appId, String username );

    public KeyRecord[] findByAaidAppIdUsername( final String aaid, final String appId, final String username );

    public KeyRecord[] findByAaidAndAppId( final String aaid, final String appId );

    public KeyRecord[] findByAppIdAndUsername( final String appId, final String username );

    public boolean updateKey(KeyRecord record);

    public void deleteKey(final String aaid, final String keyId);

}
