/*
 * Validates policy matches before they are shown in the paged multi-choice UI. checkGroupSizes
 * requires every authenticator group to have the same length, then passes the matches to
 * requireCompatibleAuthenticators. That method rejects any authenticator whose registry origin is
 * neither Embedded nor ADoS. Each failure logs its message and throws UafProcessingException
 * carrying PROTOCOL_ERROR's code and that message, so the first failing group or authenticator
 * ends the check.
 */
package com.qualevik.fido.client.sdk.pagedui;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorHost;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.policy.PolicyMatches;

public class PagedUiChecker {
    public static void checkGroupSizes (PolicyMatches matches) throws UafProcessingException {
        Authenticator[][] authenticators = matches.getAuthenticatorGroups();
        // -1 means no group has been seen yet, and the first group's length becomes the reference.
        // Lengths 2, 2, 3 fail at the third group; an empty group array passes this loop.
        int groupSize = -1;
        for (Authenticator[] group : authenticators) {
            if (groupSize == -1) {
                groupSize = group.length;
            } else {
                if (group.length != groupSize) {
                    final String errorMessage = "Paged Multi Choice UI requires all authenticator groups to be of the same size.";
                    Logger.error(errorMessage);
                    throw new UafProcessingException(new Error(Error.PROTOCOL_ERROR.getCode(), errorMessage));
                }
            }
        }
        requireCompatibleAuthenticators(matches);
    }

    public static void requireCompatibleAuthenticators (PolicyMatches matches) throws UafProcessingException {
        Authenticator[][] authenticators = matches.getAuthenticatorGroups();
        for (Authenticator[] group : authenticators) {
            for (Authenticator authenticator : group) {
                // The origin comes from the registry singleton for each authenticator, and any
                // origin outside these two aborts the whole check.
                if (AuthenticatorRegistry.getInstance().getType(authenticator) != AuthenticatorHost.AuthenticatorOrigin.Embedded &&
                        AuthenticatorRegistry.getInstance().getType(authenticator) != AuthenticatorHost.AuthenticatorOrigin.ADoS) {
                    String errorMessage = "Paged UI not compatible with native authenticators.";
                    Logger.error(errorMessage);
                    throw new UafProcessingException(new Error(Error.PROTOCOL_ERROR.getCode(), errorMessage));
                }
            }
        }
    }
}
