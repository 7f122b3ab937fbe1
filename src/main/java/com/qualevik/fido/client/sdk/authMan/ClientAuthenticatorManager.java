/*
 * Represents one external FIDO client app, found by intent discovery, as an authenticator host. It
 * keeps the client's ResolveInfo and the DiscoveryData that client returned. Each create method
 * returns a new flow object of the external-client kind for authentication, registration or
 * deregistration.
 */
package com.qualevik.fido.client.sdk.authMan;

import android.content.pm.ResolveInfo;

import com.qualevik.fido.client.sdk.auth.ExternalUafAuthenticator;
import com.qualevik.fido.client.sdk.dereg.ClientDeregistrationHandler;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.model.UafClientIdentifier;
import com.qualevik.fido.client.sdk.reg.ExternalUafRegistration;

public class ClientAuthenticatorManager extends AbstractAuthenticatorManager<AuthenticatorEntry> {

    public ResolveInfo clientInfo;
    public String clientId;
    public DiscoveryData discoveryData;

    /**
     * discoveryData must not be null, as its vendor and version are read here; two clients
     * reporting the same vendor and version get the same id and so replace each other in
     * AuthenticatorRegistry.
     */
    public ClientAuthenticatorManager(DiscoveryData discoveryData, ResolveInfo clientInfo) {
        this.discoveryData = discoveryData;
        this.clientInfo = clientInfo;
        this.clientId = new UafClientIdentifier(discoveryData.getClientVendor(), discoveryData.getClientVersion()).toString();
    }

    @Override
    public AuthenticatorHost.AuthenticatorOrigin getSource() {
        return AuthenticatorHost.AuthenticatorOrigin.ClientWithIntentInterface;
    }

    @Override
    public String getId() {
        return this.clientId;
    }

    @Override
    public AuthenticationFlow createAuthenticationOperation() {
        return new ExternalUafAuthenticator();
    };

    @Override
    public DeregistrationFlow createDeregistrationOperation() {
        return new ClientDeregistrationHandler();
    };

    @Override
    public RegistrationFlow createRegistrationOperation() {
        return new ExternalUafRegistration();
    };

    public DiscoveryData getDiscoveryData() {
        return this.discoveryData;
    }

    public ResolveInfo getClientInfo() {
        return this.clientInfo;
    }

}
