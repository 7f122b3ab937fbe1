package com.qualevik.fido.client.sdk.authMan;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.auth.IUserAuthRetryManager;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Total state data for an operation which can span multiple authenticator groups. It contains the
 * groups and their pending items, as well as the protocol messages and request data of the operation.
 */
public abstract class OperationState<T extends AuthenticatorHolder, U extends UafProtocolMessageBase> {

    public int groupIndex;                                          // index of the current group within the group sequence

    public List<AuthenticatorGroup> groups;                         // groups available for this operation

    public List<GroupedItems<T>> pendingGroups;                     // grouped items still to be run

    public boolean transactionPending;

    public int attempts;

    public Bundle extras;                                           // bundle for context

    public int messageIndex;                                        // index of the current message

    public U[] messages;                                            // the actual messages requiring a response - e.g. registration requests, authentication requests, or auth requests in transactionConfirmationRequest

    public String requestId;                                        // request ID from UAF protocol

    public String facetId;                                          // facet ID from UAF protocol

    public IUserAuthRetryManager registry;                         // client's registry instance

    public boolean finished;

    public OperationState() {}

    /**
     * Appends the source's groups and pending groups. groupIndex is set to the new size, which
     * points past the last group, so currentGroup would throw until the index is lowered.
     */
    public void merge(OperationState<T, U> source) {
        groups.addAll(source.groups);
        groupIndex = groups.size();

        pendingGroups.addAll(source.pendingGroups);
    }

    public AuthenticatorGroup currentGroup() {
        // Throws IndexOutOfBoundsException when groupIndex is outside the group list.
        return groups.get(groupIndex);
    }

    public String[] getGroupAaids() {
        // Null means no groups were set; an empty list gives an empty array.
        if (groups == null) return null;

        List<String> aaidList = new ArrayList<>();

        for (AuthenticatorGroup group : groups) {
            // AAIDs are concatenated in group order; an AAID present in two groups appears twice.
            aaidList.addAll(Arrays.asList(group.getAaidArray()));
        }

        String[] array = new String[0];
        array = aaidList.toArray(array);

        return array;
    }

    public U currentMessage() {
        // Throws when messageIndex is out of range.
        return messages[messageIndex];
    }

    /**
     * Copies the message and request fields by reference. Groups, pending groups and counters are
     * left unset, so the groups list is null.
     */
    public OperationState(OperationState<T, U> source) {
        this.messages = source.messages;
        this.messageIndex = source.messageIndex;
        this.requestId = source.requestId;
        this.facetId = source.facetId;
        this.registry = source.registry;
        this.extras = source.extras;
    }

    // Destroys the authenticator instances of all groups
    public void destroyGroups() {
        if (groups != null) {
            for (AuthenticatorGroup group : groups) {
                // Clears each group's entries, so a second call destroys nothing further.
                group.destroyEntries();
            }
        }
    }
}
