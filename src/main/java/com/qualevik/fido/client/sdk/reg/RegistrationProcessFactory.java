package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.impl.SdkState;

public class RegistrationProcessFactory {

    /**
     * Chooses the registration flow from the SDK's configured authenticator choice UI.
     */
    public static RegistrationOperation createRegistrationProcess() {

        // Set for standard authenticator choice UI

        if (SdkState.getInstance().getAuthenticatorChoiceUI() == IFidoSdk.AuthenticatorChoiceUI.Standard) {
            return new RegistrationOperation2();
        }

        // Otherwise use the paged UI registration process

        return new RegistrationProcess();
    }
}
