/*
 * Wraps one authenticator's metadata and its SDK authenticator so a paged UI can get either a
 * fragment or a capture controller for it. Subclasses supply the four factory methods, for new
 * instances and for instances rebuilt from an id. getFragment and getController consult the shared
 * AuthenticatorGroup, keyed by AAID. With no handle stored, they create a fresh instance and
 * record its id together with its UI mode. With a handle stored, they reuse it only when the
 * recorded mode allows that kind of object. So the first kind created for an AAID decides what
 * later calls return.
 */
package com.qualevik.fido.client.sdk.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.sdk.authenticator.controller.AuthenticationInstance;
import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;

public abstract class PagedUIAuthenticator {

    public Authenticator authenticator;
    public com.qualevik.sdk.authenticator.Authenticator sdkAuthenticator;
    public Bundle bundle;
    public com.qualevik.sdk.authenticator.Authenticator.AuthenticatorCallback callback;
    public AuthenticatorGroup instanceStateStore;
    public AuthenticatorSet authenticatorSet;

    public PagedUIAuthenticator(Authenticator authenticator, com.qualevik.sdk.authenticator.Authenticator sdkAuthenticator, Bundle bundle, com.qualevik.sdk.authenticator.Authenticator.AuthenticatorCallback callback, AuthenticatorGroup instanceStateStore, String[] context) {
        this.authenticator = authenticator;
        this.sdkAuthenticator = sdkAuthenticator;
        this.bundle = bundle;
        this.callback = callback;
        this.instanceStateStore = instanceStateStore;

        // The context strings build the set that getFactorIndex searches for this authenticator's
        // AAID.
        this.authenticatorSet = new AuthenticatorSet(context);
    }

    public abstract Fragment getFreshFragment() throws Exception;
    public abstract CaptureControllerProtocol getFreshController() throws Exception;
    public abstract Fragment getFragmentWithInstanceId(String instanceId) throws Exception;
    public abstract CaptureControllerProtocol getControllerWithInstanceId(String instanceId) throws Exception;

    public AuthenticatorDescriptor getAuthenticatorInfo() {
        return new AuthenticatorDescriptor(authenticator);
    }

    public AuthenticatorSet getAuthenticatorSet() {
        return authenticatorSet;
    }

    public Fragment getFragment() throws Exception {
        String instanceId = instanceStateStore.getHandle(authenticator.getAaid());
        // Returns null when the handle was recorded in CONTROLLER mode; any other recorded mode
        // rebuilds the fragment from the stored instance id.
        return (instanceId == null) ? attachNewFragment() : ((instanceStateStore.getMode(authenticator.getAaid()) == AuthenticatorGroup.UiMode.CONTROLLER) ? null : attachExistingFragment(instanceId));
    }

    public CaptureControllerProtocol getController() throws Exception {
        String instanceId = instanceStateStore.getHandle(authenticator.getAaid());
        // Mirror of getFragment: a handle recorded in FRAGMENT mode yields null, while any other
        // mode rebuilds the controller from its id.
        return (instanceId == null) ? attachNewController() : ((instanceStateStore.getMode(authenticator.getAaid()) == AuthenticatorGroup.UiMode.FRAGMENT) ? null : attachExistingController(instanceId));
    }

    public Authenticator getMetadata() {
        return authenticator;
    }

    private Fragment attachNewFragment() throws Exception {
        Fragment fragment = getFreshFragment();
        // Only fragments implementing AuthenticationInstance are recorded; for any other fragment
        // no handle is stored, so the next getFragment call creates yet another fresh one.
        if (fragment instanceof AuthenticationInstance) {
            instanceStateStore.addEntry(authenticator.getAaid(),
                    ((AuthenticationInstance)fragment).getInstanceId(), AuthenticatorGroup.UiMode.FRAGMENT);
        }
        return fragment;
    }

    private Fragment attachExistingFragment(String instanceId) throws Exception {
        return getFragmentWithInstanceId(instanceId);
    }

    private CaptureControllerProtocol attachNewController() throws Exception {
        CaptureControllerProtocol controller = getFreshController();
        // As with fragments, a controller is recorded under the CONTROLLER mode only when it
        // implements AuthenticationInstance.
        if (controller instanceof AuthenticationInstance) {
            instanceStateStore.addEntry(authenticator.getAaid(),
                    controller.getInstanceId(), AuthenticatorGroup.UiMode.CONTROLLER);
        }
        return controller;
    }

    private CaptureControllerProtocol attachExistingController(String instanceId) throws Exception {
        return getControllerWithInstanceId(instanceId);
    }

    /**
     * Linear search of authenticatorSet for the first factor whose AAID equals this
     * authenticator's AAID. For example, with a set holding AAIDs A and B and this authenticator
     * being B, the result is 1. It returns -1 when the set is null or nothing matches.
     */
    public int getFactorIndex() {
        int factorIndex = -1;
        if (authenticatorSet != null) {
            for (int i=0; i<authenticatorSet.getNumberOfFactors(); i++) {
                if (authenticatorSet.getAuthenticatorInfo(i).getAaid().equals(authenticator.getAaid())) {
                    factorIndex = i;
                    break;
                }
            }
        }
        return factorIndex;
    }
}
