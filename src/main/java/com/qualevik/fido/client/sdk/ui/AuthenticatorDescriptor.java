package com.qualevik.fido.client.sdk.ui;

import com.qualevik.fido.client.sdk.model.Authenticator;

/**
 * Authenticator information accessor.
 */
public class AuthenticatorDescriptor {

    /**
     * The descriptor is a view over this metadata; getMetadata returns this same object.
     */
    public final Authenticator authenticator;

    public AuthenticatorDescriptor(Authenticator authenticator) {
        this.authenticator = authenticator;
    }

    /**
     * Gets the aaid for the authenticator.
     *
     * @return the aaid.
     */
    public String getAaid() {
        return authenticator.getAaid();
    }

    /**
     * Gets the {@link com.qualevik.sdk.authenticator.Authenticator.Factor} used by the authenticator.
     *
     * @return the authentication factor.
     */
    public com.qualevik.sdk.authenticator.Authenticator.Factor getFactor() {
        // The factor and the server-based flag are both worked out by UIHelper from the metadata.
        return UIHelper.getFactor(authenticator);
    }

    /**
     * Gets the metadata for the authenticator.
     *
     * @return the metadata.
     */
    public Authenticator getMetadata() {
        return authenticator;
    }

    public boolean isServerBased() {
        return UIHelper.isAdosCompatible(authenticator);
    }
}
