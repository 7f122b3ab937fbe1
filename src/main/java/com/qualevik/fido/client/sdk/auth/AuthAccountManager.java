/*
 * Works out which user accounts an authentication may use, from the key records stored for each
 * chosen authenticator and app ID. saveAccounts must run first: for each AAID of an ADoS or
 * Embedded authenticator it stores a KeyGroup, then keeps only usernames found in every group as
 * authorizedAccounts and sets initialised. findAccounts then narrows one AAID's keys by the
 * policy's key IDs, or else by authorizedAccounts. setAssertions and filterByAccount later shrink
 * authorizedAccounts to one account. The other public methods throw until initialised is true.
 */
package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.authMan.AdosAuthenticatorEntry;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorHost;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.tlv.TlvValue;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Handles user account selection for an authentication.
 */
public class AuthAccountManager implements AuthenticatorRepository {
    /**
     * Stays null until saveAccounts finds at least one key group; while null, findAccounts and
     * setAssertions apply no account restriction.
     */
    public List<AccountInfo> authorizedAccounts;
    /**
     * One group per AAID, appended by saveAccounts; getKeysByAaid finds a group by the AAID of its
     * first key.
     */
    public List<KeyGroup> keyGroups;
    public boolean initialised;

    public AuthAccountManager() {
        initialised = false;
        keyGroups = new ArrayList<KeyGroup>();
    }

    /**
     * Maps each assertion's AAID and key ID to a stored key record and requires every record to
     * name the same username. A missing record counts as username "". For example, records for
     * "alice" and "alice" give alice, while "alice" and "" throw UNEXPECTED_ERROR.
     */
    private AccountInfo accountFromAuthenticators(Map<String, AssertionResult> assertions) {
        List<DeregisterAuthenticator> aaids = new ArrayList<DeregisterAuthenticator>();

        for (Map.Entry<String,AssertionResult> entry : assertions.entrySet()) {
            DeregisterAuthenticator aaid = new DeregisterAuthenticator();
            aaid.aaid = entry.getKey();
            Map<Integer, TlvValue> tlvs = entry.getValue().getTlvs();
            // The raw key ID from the TAG_KEYID TLV is encoded so that it matches the form of the
            // key IDs held in the database.
            aaid.keyID = UafMessageUtils.uafEncodeKeyId(tlvs.get(Integer.valueOf(TlvTag.TAG_KEYID.value)).tagValue);
            aaids.add(aaid);
        }

        String key = null;
        for (DeregisterAuthenticator aaid : aaids) {
            KeyRecord keyRecord = SdkState.getInstance().getDatabase().findByAaidAndKeyId(aaid.aaid, aaid.keyID);
            String tmpKey = "";
            if (keyRecord != null) {
                tmpKey = keyRecord.getUsername();
            }

            // The first record sets the reference username, and each later record must equal it.
            if (key == null) {
                key = tmpKey;
            } else {
                if (!key.equals(tmpKey)) {
                    Logger.debug("More than one account used for authentication.");
                    throw new UafProcessingException(Error.UNEXPECTED_ERROR);
                }
            }
        }

        //The key records hold no account name, so no account can be determined.
        if (key.equals("")) {
            return null;
        } else {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setUserName(key);
            return accountInfo;
        }
    }

    /**
     * Initialised is cleared first, so if no common account is found and the method throws, the
     * manager stays unusable.
     */
    @Override
    public void saveAccounts(List<AuthenticatorGroup> auths, String appId) {
        initialised = false;
        List<AccountInfo> accounts = new ArrayList<AccountInfo>();
        for (AuthenticatorGroup auth : auths) {
            // Only authenticators of ADoS or Embedded origin contribute key groups.
            if (auth.getManager().getSource() == AuthenticatorHost.AuthenticatorOrigin.ADoS ||
                    auth.getManager().getSource() == AuthenticatorHost.AuthenticatorOrigin.Embedded) {
                for (String aaid : auth.getAaidArray()) {
                    // Each group lists a username once, so a name counts once per AAID.
                    List<KeyRecord> keys = removeDuplicateKeys(queryKeys(aaid, appId));
                    keyGroups.add(new KeyGroup(keys));
                }
            }
        }

        // With no groups, authorizedAccounts is left as it was and the manager still becomes
        // initialised.
        if (keyGroups.size() > 0) {
            // Sorting by key count puts the smallest group at index 0, and only its usernames can
            // be common to every group.
            Collections.sort(keyGroups);
            List<KeyRecord> smallestGroup = keyGroups.get(0).getKeys();
            // A username is kept only if every other group holds a key with it. For example,
            // groups {alice} and {alice, bob} give alice. Groups {alice} and {bob} give no
            // accounts, which throws NO_SUITABLE_AUTHENTICATOR.
            for (KeyRecord keyRecord : smallestGroup) {
                if (keyGroups.size() == 1) {
                    addAccountFromKey(keyRecord, accounts);
                } else {
                    boolean matched = false;

                    for (int i = 1; i < keyGroups.size(); i++) {
                        List<KeyRecord> matchingKeys = keyGroups.get(i).getKeys();

                        matched = false;
                        for (KeyRecord matchingKey : matchingKeys) {
                            if (keyRecord.getUsername().equals(matchingKey.getUsername())) {
                                matched = true;
                                break;
                            }
                        }

                        // Stops at the first group lacking the username, leaving matched false.
                        if (!matched) {
                            break;
                        }
                    }

                    if (matched) {
                        addAccountFromKey(keyRecord, accounts);
                    }
                }
            }

            if (accounts.size() == 0) {
                Logger.debug("The user is not registered with a particular account with all the authenticators chosen for an authentication.");
                throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
            }
            authorizedAccounts = accounts;
        }
        initialised = true;
    }

    /**
     * Keeps the first record seen for each username; the result's order follows the HashMap, not
     * the input.
     */
    private List<KeyRecord> removeDuplicateKeys(List<KeyRecord> keys) {
        if (keys.size() == 0) return keys;

        Map<String,KeyRecord> keyMap = new HashMap<String, KeyRecord>();

        for (KeyRecord key : keys) {
            if (!keyMap.containsKey(key.getUsername())) {
                keyMap.put(key.getUsername(), key);
            }
        }

        return new ArrayList(keyMap.values());
    }

    /**
     * A null keyIds means no restriction. A key is added once per equal ID, so repeated IDs repeat
     * the key.
     */
    private List<KeyRecord> filterByKeyIds(List<KeyRecord> keys, String[] keyIds) {
        if (keys.size() == 0 || keyIds == null) {
            return keys;
        }

        List<KeyRecord> filteredKeys = new ArrayList<KeyRecord>();
        for (KeyRecord key : keys) {
            for (String keyId : keyIds) {
                if (key.getKeyId().equals(keyId)) {
                    filteredKeys.add(key);
                }
            }
        }

        return filteredKeys;
    }

    private void addAccountFromKey(KeyRecord keyRecord, List<AccountInfo> accounts) {
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setUserName(keyRecord.getUsername());
        accounts.add(accountInfo);
    }

    /**
     * If the assertions name an account, it must be in authorizedAccounts when that is set,
     * otherwise INVALID_USER_ACCOUNT_CHOSEN is thrown. authorizedAccounts then becomes just that
     * account. When no account is named, authorizedAccounts is unchanged.
     */
    @Override
    public void setAssertions(Map<String, AssertionResult> assertions) {
        checkInitialised();
        AccountInfo account = accountFromAuthenticators(assertions);

        if (account != null) {
            if (authorizedAccounts != null) {
                boolean matched = false;
                for (AccountInfo authorizedAccount : authorizedAccounts) {
                    if (account.getUserName().equals(authorizedAccount.getUserName())) {
                        matched = true;
                        break;
                    }
                }

                if (!matched) {
                    Logger.debug("Account used for authentication is not compatible with other authenticators.");
                    throw new UafProcessingException(Error.INVALID_USER_ACCOUNT_CHOSEN);
                }
            }

            authorizedAccounts = new ArrayList<AccountInfo>(1);
            authorizedAccounts.add(account);
        }
    }

    /**
     * Returns an empty list when no group matches the AAID.
     */
    private List<KeyRecord> getKeysByAaid(String aaid) {
        List<KeyRecord> foundKeys = new ArrayList<KeyRecord>(); //default to no keys found
        for (KeyGroup keyGroup : keyGroups) {
            List<KeyRecord> keys = keyGroup.getKeys();
            KeyRecord key = keys.get(0);
            if (key.getAaid().equals(aaid)) {
                foundKeys = keys;
                break;
            }
        }
        return foundKeys;
    }

    /**
     * Policy key IDs take precedence, and authorizedAccounts is used only when the policy names
     * none for this AAID. The result is deduplicated by username, and an empty result throws
     * AUTHENTICATOR_ACCESS_DENIED.
     */
    @Override
    public List<KeyRecord> findAccounts(AdosAuthenticatorEntry authenticator,
                                        Policy policy, String appId) {
        checkInitialised();
        List<KeyRecord> keys = getKeysByAaid(authenticator.getAuthenticator().getAaid());

        //The authenticator policy may limit to a subset of keys
        String[] keyIds = getPolicyKeyIds(authenticator.getAuthenticator().getAaid(), policy);
        if (keyIds != null) {
            keys = filterByKeyIds(keys, keyIds);
        } else {
            if (authorizedAccounts != null) {
                keys = filterByAccounts(keys, authorizedAccounts);
            }
        }

        List<KeyRecord> uniqKeys = removeDuplicateKeys(keys);
        if (uniqKeys.size() == 0) {
            Logger.error("No keys exist which are registered for AAID: " + authenticator.getAuthenticator().getAaid()
                    + " and App ID:" + appId + " and are accepted by the authentication policy.");
            throw new UafProcessingException(Error.AUTHENTICATOR_ACCESS_DENIED);
        }

        return uniqKeys;
    }

    /**
     * Also stores the account as the only authorized account, so later findAccounts and
     * setAssertions calls are limited to it.
     */
    @Override
    public List<KeyRecord> filterByAccount(List<KeyRecord> keys, AccountInfo account) {
        List<AccountInfo> accounts = new ArrayList<AccountInfo>(1);
        accounts.add(account);
        this.authorizedAccounts = accounts;
        keys = filterByAccounts(keys, accounts);
        return keys;
    }

    /**
     * Keeps keys whose username equals that of any given account, in the input order.
     */
    private List<KeyRecord> filterByAccounts(List<KeyRecord> keys, List<AccountInfo> accounts) {
        List<KeyRecord> filteredKeys = new ArrayList<KeyRecord>();
        for (KeyRecord key : keys) {
            for (AccountInfo account : accounts) {
                if (key.getUsername().equals(account.getUserName())) {
                    filteredKeys.add(key);
                    break;
                }
            }
        }

        return filteredKeys;
    }

    /**
     * The given IDs are encoded before comparing, unlike filterByKeyIds, which compares policy IDs
     * as they are.
     */
    @Override
    public List<KeyRecord> filterByDecodedKeyIds(List<KeyRecord> filteredKeys, String[] keyIds) {
        List<KeyRecord> matchingKeys = new ArrayList<KeyRecord>(keyIds.length);

        for (KeyRecord key : filteredKeys) {
            for (String keyId : keyIds) {
                if (key.getKeyId().equals(UafMessageUtils.uafEncodeKeyId(keyId))) {
                    matchingKeys.add(key);
                }
            }
        }

        return matchingKeys;
    }

    /**
     * Gives one AccountInfo per key in list order, so a username held by two keys appears twice.
     */
    @Override
    public AccountInfo[] toAccountInfos(List<KeyRecord> keys) {
        AccountInfo[] accounts = new AccountInfo[keys.size()];
        int i = 0;
        for (KeyRecord key : keys) {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setUserName(key.getUsername());
            accounts[i] = accountInfo;
            i++;
        }

        return accounts;
    }

    /**
     * Guards the methods that read the keyGroups and authorizedAccounts built by saveAccounts.
     */
    private void checkInitialised() {
        if (!initialised) {
            throw new RuntimeException("Authenticaton account manager not initialised.");
        }
    }

    /**
     * Arrays.asList returns a fixed-size list backed by the database array.
     */
    private List<KeyRecord> queryKeys(String aaid, String appId) {
        KeyRecord[] dbKeys = SdkState.getInstance().getDatabase().findByAaidAndAppId(aaid, appId);
        return Arrays.asList(dbKeys);
    }

    /**
     * Collects the keyIDs of every accepted match criteria whose aaid list contains this AAID. A
     * criteria naming the AAID without keyIDs adds nothing. It returns null, not an empty array,
     * when nothing is found, and findAccounts reads that as "filter by account instead".
     */
    @Override
    public String[] getPolicyKeyIds(String aaid, Policy policy){
        List<String> keyIds = new ArrayList<String>();

        for (MatchCriteria[] criterias : policy.accepted){
            for (MatchCriteria criteria : criterias){
                if (criteria.aaid != null){
                    for (String policyAaid : criteria.aaid){
                        if (policyAaid.equals(aaid)){
                            if (criteria.keyIDs != null){
                                for (String keyId : criteria.keyIDs){
                                    keyIds.add(keyId);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (keyIds.size() == 0){
            return null;
        } else {
            return keyIds.toArray(new String[keyIds.size()]);
        }
    }

    /**
     * Holds one AAID's deduplicated key records and orders groups by key count, so sorting puts
     * the smallest group first.
     */
    public class KeyGroup implements Comparable<KeyGroup> {
        public final List<KeyRecord> keys;

        public KeyGroup(List<KeyRecord> keys) {
            this.keys = keys;
        }

        @Override
        public int compareTo(KeyGroup another) {
            // Ascending by size: a group of 1 sorts before a group of 3.
            return Integer.valueOf(keys.size()).compareTo(another.getKeys().size());
        }

        public List<KeyRecord> getKeys() {
            return keys;
        }
    }
}
