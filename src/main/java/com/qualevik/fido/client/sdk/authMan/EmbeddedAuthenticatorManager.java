/*
 * Acts as the single host for authenticators built into the SDK, under the fixed id held in name.
 * startEmbeddedDiscovery hands registration of those authenticators to a new
 * EmbeddedAuthenticators, and each create method returns a new flow object for authentication,
 * deregistration or registration.
 */
package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.auth.AuthenticationBase;
import com.qualevik.fido.client.sdk.dereg.AdosDeregistrationOperation;
import com.qualevik.fido.client.sdk.reg.InternalAuthenticatorRegistration;

public class EmbeddedAuthenticatorManager extends AbstractAuthenticatorManager<AdosAuthenticatorEntry> {

    /**
     * Public and not final, so changing it changes getId for every instance.
     */
    public static String name = "EmbeddedAuthenticatorManager";

    public static void startEmbeddedDiscovery() {
        new EmbeddedAuthenticators().registerEmbeddedAuthenticators();
    }

    @Override
    public AuthenticatorHost.AuthenticatorOrigin getSource() {
        return AuthenticatorHost.AuthenticatorOrigin.Embedded;
    }

    @Override
    public String getId() {
        return EmbeddedAuthenticatorManager.name;
    }

    @Override
    public AuthenticationFlow createAuthenticationOperation() {
        return new AuthenticationBase();
    };

    @Override
    public DeregistrationFlow createDeregistrationOperation() {
        return new AdosDeregistrationOperation();
    };

    @Override
    public RegistrationFlow createRegistrationOperation() {
        return new InternalAuthenticatorRegistration();
    };
}
