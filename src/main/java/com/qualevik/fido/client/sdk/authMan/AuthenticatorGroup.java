/*
 * Collects the AAIDs of one UAF operation by the manager that owns them. buildGroups looks up each
 * requested AAID in the discovery registry, makes one group per manager ID and sorts the groups by
 * source code. For transaction operations it also marks one AAID as the transaction displayer.
 * During the operation, addEntry records a handle and UI mode per AAID, and destroyEntries
 * releases those handles through the ADoS SDK and empties the map.
 */
package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthenticatorGroup {

    public AuthenticatorHost manager;
    // AAIDs handled by this group's manager
    public List<String> aaids = new ArrayList<String>();

    // Authenticator handle and UI mode per AAID
    public Map<String, GroupEntry> entries = new HashMap<>();
    /**
     * Set only by assignTransactionAaids; within one built list, at most one group gets a value.
     */
    public String transactionAaid;

    public enum OperationType {
        NonTransactionOperation,
        TransactionOperation,
    }

    public class GroupEntry {

        public final String handle;
        public final UiMode mode;

        public GroupEntry(String handle, UiMode mode) {
            this.handle = handle;
            this.mode = mode;
        }

        public String getHandle() {
            return handle;
        }

        public UiMode getMode() {
            return mode;
        }
    }

    public enum UiMode {
        FRAGMENT,
        CONTROLLER
    }

    /**
     * Returns null when no entry has been added for the AAID.
     */
    public String getHandle(String aaid) {
        return entries.get(aaid) != null ? entries.get(aaid).getHandle() : null;
    }

    public String[] getAaidArray() {
        String[] aaidArray = new String[aaids.size()];
        aaidArray = aaids.toArray(aaidArray);

        return aaidArray;
    }

    public AuthenticatorHost getManager() {
        return manager;
    }

    public String getTransactionAaid() {
        return transactionAaid;
    }

    @Override
    public String toString() {
        // Example output: "[Authenticator Manager: M. AAIDs: A B (handles transaction) ]" when B
        // is the transaction AAID.
        StringBuilder toRet = new StringBuilder("[Authenticator Manager: ");
        toRet.append(manager.getId());
        toRet.append(". AAIDs: ");

        for (String aaid : aaids) {
            toRet.append(aaid);
            toRet.append(" ");

            if (transactionAaid != null && aaid.equals(transactionAaid)) {
                toRet.append("(handles transaction) ");
            }
        }

        toRet.append("]");

        return toRet.toString();
    }

    public void addEntry(String aaid, String handle, UiMode mode) {
        entries.put(aaid, new GroupEntry(handle, mode));
    }

    public UiMode getMode(String aaid) {
        return entries.get(aaid) != null ? entries.get(aaid).getMode() : null;
    }

    /**
     * Releases every stored handle and then clears the map, so a second call releases nothing.
     */
    public void destroyEntries() {
        for (GroupEntry entry : entries.values()) {
            Authenticator.Instance.destroyAuthenticatorInstance(entry.getHandle());
        }

        entries.clear();
    }

    /**
     * Every AAID must already be in the discovery registry: a missing one makes getEntry return
     * null, and entry.getManager then throws NullPointerException. A null array yields an empty
     * list.
     */
    public static List<AuthenticatorGroup> buildGroups(
            com.qualevik.fido.client.sdk.model.Authenticator[] aaids, OperationType type) {
        // All Authenticators created by the same manager are collected into a single AuthenticatorGroup
        Map<String, AuthenticatorGroup> groupBuilder = new HashMap<>();

        if (aaids != null) {
            for (com.qualevik.fido.client.sdk.model.Authenticator aaid : aaids) {
                AuthenticatorEntry2 entry = AuthenticatorRegistry.getInstance().getEntry(aaid.getAaid());

                // Groups are keyed by manager ID, so two managers that report the same ID share
                // one group.
                AuthenticatorGroup group = groupBuilder.get(entry.getManager().getId());

                if (group == null) {
                    group = new AuthenticatorGroup();
                    group.manager = entry.getManager();
                    groupBuilder.put(entry.getManager().getId(), group);
                }

                group.aaids.add(aaid.getAaid());
            }
        }

        // Need a list to sort
        ArrayList<AuthenticatorGroup> list = new ArrayList<>();
        // HashMap values come out in no fixed order, so the sort below sets the only order callers
        // can rely on.
        list.addAll(groupBuilder.values());

        // Sort in source order
        Collections.sort(list, new Comparator<AuthenticatorGroup>() {
            @Override
            public int compare(AuthenticatorGroup lhs, AuthenticatorGroup rhs) {
                // Sorts ascending by source code. Collections.sort is stable, so groups with equal
                // codes keep the HashMap's arbitrary order.
                return Integer.valueOf(lhs.getManager().getSource().getCode()).compareTo(rhs.getManager().getSource().getCode());
            }
        });

        // When a transaction is involved, choose the authenticator that will display it
        if (type == OperationType.TransactionOperation) {
            // Example: G1 (code 1) holds A with tcDisplay 0, and G2 (code 3) holds B with
            // tcDisplay 1 and then C with tcDisplay 0. The scan starts at G2: it skips C, sets
            // G2's transaction AAID to B and stops, so G1 keeps null.
            assignTransactionAaids(list);
        }

        StringBuilder message = new StringBuilder("Chosen authenticator set: ");

        for (AuthenticatorGroup authenticatorGroup : list) {
            message.append(authenticatorGroup.toString());
            message.append(" ");
        }

        Logger.debug(message.toString());

        return list;
    }

    /**
     * Iterate backwards over the sorted groups and over the AAIDs in each group, and assign the first
     * AAID whose authenticator has a transaction display to its group. Stops at the first group that
     * gets one.
     *
     * @param groups set of groups, containing AAIDs, that will be used to register / authenticate.
     */
    public static void assignTransactionAaids(List<AuthenticatorGroup> groups) {
        for (int groupIndex = groups.size() - 1; groupIndex >= 0; groupIndex--) {
            AuthenticatorGroup group = groups.get(groupIndex);

            for (int aaidIndex = group.aaids.size() - 1; aaidIndex >= 0; aaidIndex--) {
                String aaid = group.aaids.get(aaidIndex);
                com.qualevik.fido.client.sdk.model.Authenticator authenticator = AuthenticatorRegistry.getInstance().getAuthenticator(aaid);

                // A non-zero tcDisplay counts as able to display. If no AAID qualifies, no group
                // gets a transaction AAID.
                if (authenticator.getTcDisplay() != 0) {
                    group.transactionAaid = aaid;
                    break;
                }
            }

            // Complete once a transaction AAID is found
            if (group.getTransactionAaid() != null) {
                break;
            }
        }
    }
}
