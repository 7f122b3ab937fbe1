/*
 * Process-wide static registry for discovering native UAF clients. register stores the found
 * clients with one empty authenticator slot each, discoverAt and setCurrentClient aim the discover
 * intent at one client, setAuthenticators records what that client reported, and complete ends
 * discovery. pendingOperation names the answer awaited, and checkOperation compares an answer's
 * UAFIntentType with it and then clears it. The mutating methods are synchronized on the class,
 * but the fields are public and can be reached without the lock.
 */
package com.qualevik.fido.client.sdk.uaf.client;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.Authenticator;

import java.util.ArrayList;
import java.util.List;

/**
 * The native FIDO UAF clients found on the device, the authenticators each reported at discovery,
 * and the operation that is waiting for a client's answer.
 */
public class UafClientRegistry {

    public static List<ResolveInfo> clients = new ArrayList<>();
    public static List<Authenticator[]> authenticators = new ArrayList<>();
    public static ResolveInfo currentClient;
    public static Intent discoverIntent;
    public static ClientOperation pendingOperation;
    public static boolean discoveryComplete;

    public static synchronized void register(List<ResolveInfo> found) {
        // The list is copied, so later changes to the caller's list do not reach the registry; an
        // empty list leaves both lists empty.
        clients = new ArrayList<>(found);
        authenticators = new ArrayList<>();
        // One null slot per client keeps authenticator indexes aligned with client indexes.
        for (int i = 0; i < clients.size(); i++) {
            authenticators.add(null);
        }
    }

    public static synchronized void clear() {
        // Only these three are cleared; the client list, the authenticators and pendingOperation
        // are kept.
        currentClient = null;
        discoverIntent = null;
        discoveryComplete = false;
    }

    public static synchronized void setDiscoverIntent(Intent intent) {
        discoverIntent = intent;
        pendingOperation = ClientOperation.Discover;
    }

    public static synchronized void setCurrentClient(ResolveInfo client) {
        currentClient = client;
        // Without a discover intent, only currentClient changes.
        if (discoverIntent != null) {
            discoverIntent.setComponent(new ComponentName(client.activityInfo.packageName, client.activityInfo.name));
        }
    }

    /**
     * Points the discover intent at the client with the given index.
     */
    public static synchronized void discoverAt(int index) {
        // An index past the end is ignored, and the current client stays as it was.
        if (index < clients.size()) {
            setCurrentClient(clients.get(index));
        }
    }

    public static synchronized void setAuthenticators(int index, Authenticator[] found) {
        // Pads with nulls so any index can be set; for example, from size 1, index 3 adds three
        // nulls before the set.
        while (authenticators.size() <= index) {
            authenticators.add(null);
        }
        authenticators.set(index, found);
    }

    public static synchronized void complete() {
        discoveryComplete = true;
        pendingOperation = null;
        currentClient = null;
    }

    /**
     * Records the operation an intent asks for, so its answer can be checked.
     */
    public static synchronized void setOperation(Intent intent, ClientOperation operation) {
        pendingOperation = operation;
    }

    /**
     * Checks that a client's answer is of the kind the operation expects.
     */
    public static synchronized void checkOperation(Intent data, ClientOperation operation) throws UafProcessingException {
        String type = data.getStringExtra("UAFIntentType");
        String expected;
        switch (operation) {
            case Discover:
                expected = "DISCOVER_RESULT";
                break;
            case CheckPolicy:
                expected = "CHECK_POLICY_RESULT";
                break;
            // Every operation other than Discover and CheckPolicy expects UAF_OPERATION_RESULT.
            default:
                expected = "UAF_OPERATION_RESULT";
        }
        // A missing type is accepted; a mismatch throws before pendingOperation is cleared.
        if (type != null && !type.equals(expected)) {
            Logger.error("Unexpected UAF client answer " + type + " to " + operation);
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
        pendingOperation = null;
    }

    /**
     * Sets the FIDO operation action and the UAF client type on an intent.
     */
    public static void prepareIntent(Intent intent) {
        intent.setAction(UafRequest.ACTION);
        intent.setType(UafRequest.TYPE);
    }
}
