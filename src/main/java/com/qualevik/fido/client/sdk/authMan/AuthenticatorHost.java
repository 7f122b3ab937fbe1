/*
 * Combines the registration, authentication and deregistration flows with a set of authenticator
 * holders, each looked up by its AAID string. The host also reports an origin tag and its own id.
 */
package com.qualevik.fido.client.sdk.authMan;

public interface AuthenticatorHost<T extends AuthenticatorEntry>  extends RegistrationFlow, AuthenticationFlow, DeregistrationFlow {

    AuthenticatorEntry2<T> getHolder(String aaid);
    void addHolder(AuthenticatorEntry2<T> holder);
    AuthenticatorHost.AuthenticatorOrigin getSource();
    String getId();

    /**
     * Each origin carries a numeric code running from 1 to 4 in declaration order.
     */
    enum AuthenticatorOrigin{
        ClientWithIntentInterface (1),
        AsmWithIntentInterface (2),
        ADoS (3),
        Embedded(4);

        public int code;

        AuthenticatorOrigin(int c) {
            code = c;
        }

        public int getCode() {
            return code;
        }
    }

    AuthenticatorEntry2<T>[]  getHolders();
}
