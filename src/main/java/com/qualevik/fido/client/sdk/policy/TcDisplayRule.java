/*
 * Policy rule on transaction confirmation display: a null criterion accepts everything, and 0
 * accepts only authenticators reporting 0. Any other value needs a shared bit, e.g. criterion 0x1
 * matches an authenticator with 0x3.
 */
package com.qualevik.fido.client.sdk.policy;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class TcDisplayRule implements AuthenticatorMatcher2 {

    @Override
    public void initialize(Bundle extensions) {}

    @Override
    public boolean matches(Authenticator authenticator, MatchCriteria matchCriteria, Bundle extensions) {

        if (matchCriteria.tcDisplay == null) {
            return true;
        }

        return ((matchCriteria.tcDisplay == 0) && (authenticator.getTcDisplay() == 0)) ||
                ((authenticator.getTcDisplay() & matchCriteria.tcDisplay) != 0);
    }

}
