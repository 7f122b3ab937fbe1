package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.authMan.AdosAuthenticatorEntry;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Policy;

import java.util.List;
import java.util.Map;

/**
 * Looks up, filters and stores the key records used to pick accounts for authentication.
 */
public interface AuthenticatorRepository 
{
	List<KeyRecord> findAccounts(AdosAuthenticatorEntry authenticator, Policy policy, String facetId);
	List<KeyRecord> filterByAccount(List<KeyRecord> accounts, AccountInfo accountInfo);
	/**
	 * Keeps only the records whose key ID is one of the given decoded key IDs.
	 */
	List<KeyRecord> filterByDecodedKeyIds(List<KeyRecord> accounts, String[] keyIds);
	void saveAccounts(List<AuthenticatorGroup> groups, String facetId);
	void setAssertions(Map<String,AssertionResult> assertions);
	
	AccountInfo[] toAccountInfos(List<KeyRecord> all);
	/**
	 * Returns the key IDs that the policy names for this AAID, or null where it names none.
	 */
	String[] getPolicyKeyIds(String aaid, Policy policy);
}
