/*
 * Starts registration for a username with a Bundle of options, reporting through the standard or
 * the extended registration callback.
 */
package com.qualevik.fido.client.sdk.reg;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.IUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationExCallback;

public interface RegistrationStarter {
    
    void registerWithCallback(String username, Bundle bundle, 
        IUafRegistrationCallback callback);

    void registerWithExCallback(String username, Bundle bundle, 
        IUafRegistrationExCallback callback);
}
