/*
 * Base class for authentication operations that act on one AuthenticatorGroup. setGroup stores the
 * group, and getAaids, getManager and the error message in findAuthenticator all read through that
 * stored field, so setGroup must be called before any of them. The two CancellableOperation
 * callbacks are empty here.
 */
package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.Logger;

public abstract class AbstractAuthenticationOperation implements CancellableOperation {

    public AuthenticatorGroup group;

    /**
     * Scans the holders of the given group's manager and returns the first entry whose AAID equals
     * aaid. A miss logs and throws an unchecked RuntimeException rather than returning null, and a
     * null aaid throws NullPointerException at the equals call.
     */
    public AuthenticatorEntry2 findAuthenticator(AuthenticatorGroup group, String aaid) throws UafProcessingException {
        AuthenticatorEntry2 foundEntry = null;

        // Look the AAID up among the entries held by the group's authenticator manager
        for (AuthenticatorEntry2 entry : group.getManager().getHolders()) {
            if (aaid.equals(entry.getAuthenticator().getAuthenticator().getAaid())) {
                foundEntry = entry;
                break;
            }
        }

        if (foundEntry == null) {
            String message = "AAID: " + aaid + " is not managed by authenticator manager with ID: "
                    + this.group.getManager().getId();

            Logger.error(message);
            throw new RuntimeException(message);
        }

        return foundEntry;
    }

    /**
     * Returns a new array on each call, copied from the group's AAID list in request order.
     */
    public String[] getAaids() {
        return this.group.getAaidArray();
    }

    public AuthenticatorHost getManager() {
        return this.group.getManager();
    }

    public AuthenticatorGroup getGroup() {
        return group;
    }

    public void setGroup(AuthenticatorGroup group) throws UafProcessingException {
        this.group = group;
    }

    @Override
    public void notifyResult(int resultCode, String notificationType, CancellableOperation.OperationCallback callback) {};
    @Override
    public void cancelAuthenticationUI() {};
}
