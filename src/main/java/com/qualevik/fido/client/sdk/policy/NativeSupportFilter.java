/*
 * Removes policy matches that duplicate another match by using a conflicting peer of the kind the
 * configuration does not prefer. Registry support through AuthenticatorRegistry.isSupported is
 * what the code treats as embedded. The mode comes from an extension setting, and in
 * EmbeddedAndNative mode the list is returned untouched. Otherwise each discovered authenticator's
 * peers are computed once into a map keyed by AAID. A match is dropped only if one of its
 * authenticators has peers and some other same-size match covers all of its authenticators.
 */
package com.qualevik.fido.client.sdk.policy;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionRegistry;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.Authenticator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeSupportFilter implements AuthenticatorListFilter {

    public ExtensionRegistry extensions = ExtensionSettings.getSettings();

    public enum SupportMode {

        NativeOnly,
        EmbeddedOnly,
        EmbeddedAndNative
    }

    @Override
    public List<PolicyMatch> filterList(List<PolicyMatch> matches) {

        Logger.verbose("Filter authenticators");

        SupportMode supportMode = readSupportMode();

        if (supportMode == SupportMode.EmbeddedAndNative) {
            return matches;
        }

        // Peer lists are built once per discovered authenticator and reused for every comparison
        // below.
        Map<String, List<Authenticator>> peerMap = new HashMap<String, List<Authenticator>>();
        Authenticator[] discovered = AuthenticatorRegistry.getInstance().toAuthenticatorArray();
        if (discovered != null) {
            for (Authenticator authenticator: discovered) {
                List<Authenticator> peers = findPeers(authenticator, discovered);
                peerMap.put(authenticator.getAaid(), peers);
            }
        }

        List<PolicyMatch> results = new ArrayList<PolicyMatch>();

        // Matches in which no authenticator has a peer are always kept; only peer-bearing matches
        // are tested for overlap.
        for (PolicyMatch match: matches) {
            if (!hasEmbeddedMatch(match, peerMap)) {
                results.add(match);
            } else {
                if (!hasOverlap(match, matches, peerMap, supportMode)) {
                    results.add(match);
                }
            }
        }

        return results;
    }

    private boolean hasEmbeddedMatch(PolicyMatch match, Map<String, List<Authenticator>> peerMap) {
        for (Authenticator authenticator : match.getAuthenticators()) {
            List<Authenticator> peers = peerMap.get(authenticator.getAaid());
            if (peers.size() > 0) {
                return true;
            }
        }
        return false;
    }

    private boolean hasOverlap(PolicyMatch target, List<PolicyMatch> matches, Map<String, List<Authenticator>> peerMap, SupportMode supportMode) {
        for (PolicyMatch match: matches) {
            if (target != match) {
                if (coversSameSize(match, target, peerMap, supportMode)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sub covers sup when both hold the same number of authenticators and each authenticator of
     * sup has an equivalent in sub.
     */
    private boolean coversSameSize(PolicyMatch sub, PolicyMatch sup, Map<String, List<Authenticator>> peerMap, SupportMode supportMode) {
        if (sub.getAuthenticators().length != sup.getAuthenticators().length) {
            return false;
        }
        for (Authenticator authenticator2 : sup.getAuthenticators()) {
            if (!coversAuthenticator(sub, authenticator2, peerMap, supportMode)) {
                return false;
            }
        }
        return true;
    }

    private boolean coversAuthenticator(PolicyMatch match1, Authenticator authenticator2, Map<String, List<Authenticator>> peerMap, SupportMode supportMode) {
        for (Authenticator authenticator1 : match1.getAuthenticators()) {
            if (isEquivalent(authenticator1, authenticator2, peerMap, supportMode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for the same AAID, or when authenticator1 is a peer of the preferred kind standing in
     * for an authenticator2 of the other kind. Example: in NativeOnly mode with registry-supported
     * E and unsupported N as peers, isEquivalent(N, E) is true but isEquivalent(E, N) is false. So
     * a match [E] is dropped when [N] exists, while [N] is kept.
     */
    private boolean isEquivalent(Authenticator authenticator1, Authenticator authenticator2, Map<String, List<Authenticator>> peerMap, SupportMode supportMode) {

        if (authenticator1.getAaid().equals(authenticator2.getAaid())) {
            return true;
        }

        boolean embedded1 = AuthenticatorRegistry.getInstance().isSupported(authenticator2);

        if (embedded1 && (supportMode == SupportMode.EmbeddedOnly)) {
            return false;
        }

        if (!embedded1 && (supportMode == SupportMode.NativeOnly)) {
            return false;
        }

        List<Authenticator> peers = peerMap.get(authenticator2.getAaid());

        boolean embeddedPeerAllowed = false;
        boolean nativePeerAllowed = false;
        for (Authenticator peer : peers) {
            if (authenticator1.getAaid().equals(peer.getAaid())) {
                boolean embedded = AuthenticatorRegistry.getInstance().isSupported(authenticator1);
                if (embedded && (supportMode == SupportMode.EmbeddedOnly)) {
                    embeddedPeerAllowed = true;
                    break;
                }
                if (!embedded && (supportMode == SupportMode.NativeOnly)) {
                    nativePeerAllowed = true;
                    break;
                }
            }
        }

        return embeddedPeerAllowed || nativePeerAllowed;
    }

    private SupportMode readSupportMode() {

        // An unset value defaults to NATIVE_ONLY; any string outside the three cases throws
        // PROTOCOL_ERROR and aborts filtering.
        String supportMode = getExtensions().getStringOrDefault("com.qualevik.sdk.supportNativeAuthenticators", "NATIVE_ONLY");

        SupportMode mode;
        switch (supportMode) {

            case "NATIVE_ONLY":
                mode = SupportMode.NativeOnly;
                break;

            case "EMBEDDED_ONLY":
                mode = SupportMode.EmbeddedOnly;
                break;

            case "EMBEDDED_AND_NATIVE":
                mode = SupportMode.EmbeddedAndNative;
                break;

            default:
                Logger.error("Value of com.qualevik.sdk.supportNativeAuthenticators extension has an invalid value: " + supportMode);
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
        return mode;
    }

    /**
     * For a given authenticator, check against all other authenticators to build a list of
     * peers. The peers count is used to check if an authenticator has a conflict. An embedded
     * and a native authenticator sharing at least one user verification mode are
     * considered conflicting peers.
     */
    public List<Authenticator> findPeers(Authenticator authenticator, Authenticator[] authenticators) {
        // Example: user verification values 0x2 and 0x6 share 0x2, so a registry-supported and an
        // unsupported authenticator with those values are peers, while two unsupported ones never
        // are.
        List<Authenticator> peers = new ArrayList<>();
        boolean embedded = AuthenticatorRegistry.getInstance().isSupported(authenticator);
        for (Authenticator peer : authenticators) {
            if (!authenticator.getAaid().equals(peer.getAaid())) {
                boolean embeddedPeer = AuthenticatorRegistry.getInstance().isSupported(peer);
                if (((peer.getUserVerification() & authenticator.getUserVerification()) != 0) && (embedded != embeddedPeer)) {
                    peers.add(peer);
                }
            }
        }
        return peers;
    }

    public ExtensionRegistry getExtensions() {
        return extensions;
    }
}
