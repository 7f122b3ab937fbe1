package com.qualevik.fido.client.sdk.db;

/**
 * Key storage contract. A keyId and appId pair names one record. Lookups by aaid, username or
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

    public KeyRecord findByKeyIdAndAppId(final String keyId, final String appId );

    public KeyRecord[] findByAaid(final String aaid );

    public KeyRecord[] findByAaidAndUsername(final String aaid, String username );

    public KeyRecord[] findByAppIdAaidUsername( final String appId, final String aaid, final String username );

    public KeyRecord[] findByAppIdAndAaid( final String aaid, final String appId );

    public KeyRecord[] findByAppIdAndUsername( final String appId, final String username );

    public boolean updateKey(KeyRecord record);

    public void deleteKey(final String keyId, final String appId);

}
