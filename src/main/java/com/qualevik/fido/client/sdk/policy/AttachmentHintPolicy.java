/*
 * Matcher that accepts any authenticator when the criteria carry no attachment hint, and otherwise
 * requires the two hint masks to share a set bit.
 */
package com.qualevik.fido.client.sdk.policy;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class AttachmentHintPolicy implements AuthenticatorMatcher2 {
    @Override
    public boolean matches(Authenticator authenticator,
            MatchCriteria criteria, Bundle bundle) {
        if (criteria.attachmentHint == null) {
            return true;
        } else {
            long hint = authenticator.getAttachmentHint();
            // A single common bit is enough: masks 0b0110 and 0b0010 match, while 0b0100 and
            // 0b0010 do not.
            return 0 != (hint & criteria.attachmentHint);
        }
    }

    @Override
    public void initialize(Bundle bundle) {
        // Nothing to do for this matching policy.
    }
}
