/*
 * Passcode registration whose readExtensions installs an SRPPasscodeRestrictionsManager built from
 * this fragment.
 */
package com.qualevik.sdk.authenticator.capture;

public class RegisterSRPPasscodeFragment extends RegisterPasscodeFragment {

	@Override
	public void readExtensions() {
		setPasscodeRestrictionsManager(new SRPPasscodeRestrictionsManager(this));
	}
}
