/*
 * A plain holder with two public fields that its users fill in; no constructor sets or checks
 * them.
 */
package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.model.DeregistrationRequest;

/**
 * A deregistration as the authenticator managers carry it out: the UAF request and the appID it
 * applies to (the facet ID when the request names none).
 */
public class DeregistrationRequest2 {

    public String appId;
    public DeregistrationRequest request;
}
