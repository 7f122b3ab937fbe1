/*
 * Supplies the authentication fragments and capture controllers for one authenticator in the paged
 * UI. The key infos given at construction go into every fragment and controller created here,
 * together with the bundle and callback that are inherited.
 */
package com.qualevik.fido.client.sdk.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;

public class AuthenticationPagedUIAuthenticator extends PagedUIAuthenticator {

    public Authenticator.KeyInfo[] keyInfos;

    public AuthenticationPagedUIAuthenticator(
            com.qualevik.fido.client.sdk.model.Authenticator aaidMetadata,
            com.qualevik.sdk.authenticator.Authenticator sdkAuthenticator,
            Bundle auxData,
            Authenticator.AuthenticatorCallback callback,
            AuthenticatorGroup fidoAuthenticator,
            String[] supportedMetadataLocales,
            Authenticator.KeyInfo[] keyInfos) {

        super(
                aaidMetadata,
                sdkAuthenticator,
                auxData,
                callback,
                fidoAuthenticator,
                supportedMetadataLocales);

        this.keyInfos = keyInfos;
    }

    @Override
    public Fragment getFragmentWithInstanceId(String pagingInstanceId) throws Exception {

        return sdkAuthenticator.getAuthenticationFragment(
                pagingInstanceId,
                keyInfos,
                bundle,
                callback);
    }

    @Override
    public Fragment getFreshFragment() throws Exception {

        return sdkAuthenticator.getAuthenticationFragment(
                keyInfos,
                bundle,
                callback);
    }

    @Override
    public CaptureControllerProtocol getControllerWithInstanceId(String pagingInstanceId)
            throws Exception {

        // The controller for an existing instance is looked up through Authenticator.Instance, not
        // sdkAuthenticator, so it is the one already active for that paging instance id.
        return Authenticator.Instance.getActiveController(pagingInstanceId);
    }

    @Override
    public CaptureControllerProtocol getFreshController() throws Exception {

        return sdkAuthenticator.getAuthenticationController(
                keyInfos,
                bundle,
                callback);
    }
}
