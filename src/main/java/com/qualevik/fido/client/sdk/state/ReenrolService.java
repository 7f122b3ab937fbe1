/*
 * Single method that takes the aaid, user id and app id to reenrol.
 */
package com.qualevik.fido.client.sdk.state;

public interface ReenrolService {

    void reenrol(String aaid, String userId, String appId);
}
