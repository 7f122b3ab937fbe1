/*
 * Passcode verification screen that differs only by its restrictions manager.
 */
package com.qualevik.sdk.authenticator.capture;

/**
 * Passcode verification screen of the SRP passcode authenticator: the passcode policy comes from
 * the server's extensions.
 */
public class AuthenticateSRPPasscodeFragment extends AuthenticatePasscodeFragment {

    @Override
    public void readExtensions() {
        // Instead of reading the policy from extensions, it installs an
        // SRPPasscodeRestrictionsManager bound to this fragment.
        setPasscodeRestrictionsManager(new SRPPasscodeRestrictionsManager(this));
    }
}
