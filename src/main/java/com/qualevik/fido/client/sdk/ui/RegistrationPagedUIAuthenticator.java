/*
 * Registration variant of the paged authenticator. Each factory passes the registration policy,
 * the bundle and the callback to the SDK authenticator. An existing fragment is rebuilt through
 * the overload that also takes the instance id. An existing controller is instead fetched by id
 * from the static Instance lookup, with no policy, bundle or callback.
 */
package com.qualevik.fido.client.sdk.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;

public class RegistrationPagedUIAuthenticator extends PagedUIAuthenticator {

    /**
     * Passed unchanged to every registration fragment and controller request made by this class.
     */
    public String registrationPolicy;

    public RegistrationPagedUIAuthenticator(Authenticator authenticator, com.qualevik.sdk.authenticator.Authenticator sdkAuthenticator, Bundle bundle, com.qualevik.sdk.authenticator.Authenticator.AuthenticatorCallback callback, AuthenticatorGroup instanceStateStore, String[] context, String registrationPolicy) {
        super(authenticator, sdkAuthenticator, bundle, callback, instanceStateStore, context);
        this.registrationPolicy = registrationPolicy;
    }

    @Override
    public Fragment getFreshFragment() throws Exception {
        return sdkAuthenticator.getRegistrationFragment(registrationPolicy, bundle, callback);
    }

    @Override
    public CaptureControllerProtocol getFreshController() throws Exception {
        return sdkAuthenticator.getRegistrationController(registrationPolicy, bundle, callback);
    }

    @Override
    public Fragment getFragmentWithInstanceId(String instanceId) throws Exception {
        return sdkAuthenticator.getRegistrationFragment(instanceId, registrationPolicy, bundle, callback);
    }

    @Override
    public CaptureControllerProtocol getControllerWithInstanceId(String instanceId) throws Exception {
        // Returns the controller already active for this id instead of building one, so the policy
        // and callback are not reapplied.
        return com.qualevik.sdk.authenticator.Authenticator.Instance.getActiveController(instanceId);
    }
}
