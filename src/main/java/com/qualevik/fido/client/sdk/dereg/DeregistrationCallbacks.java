/*
 * Two forms of reset, one scoped to a facet ID and user name and one without scope; both report
 * through the same callback type.
 */
package com.qualevik.fido.client.sdk.dereg;

import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;

/**
 * Resets the SDK: removes the keys of an app (and user), or all of them.
 */
public interface DeregistrationCallbacks {

    void reset(String facetId, String username, IUafDeregistrationCallback callback);

    void reset(IUafDeregistrationCallback callback);
}
