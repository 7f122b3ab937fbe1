/*
 * Base for registering a group of authenticators. startRegistration resolves one authenticator
 * model per AAID of the group into a RegistrationItem, then records the group, controller and
 * callback for subclasses to read through the getters.
 */
package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.authMan.AbstractAuthenticationOperation;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorEntry;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorEntry2;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.authMan.RegistrationFlow;
import com.qualevik.fido.client.sdk.authMan.RegistrationOptions;
import com.qualevik.fido.client.sdk.core.Error;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides a base for completing registration of an Authenticator.
 */
public abstract class BaseRegistrationHandler<T extends AuthenticatorEntry> extends AbstractAuthenticationOperation implements RegistrationFlow {
    
    public RegistrationCallback callback;
    public RegistrationOptions controller;
    
    /**
     * Items are appended in the group's AAID order, one for each AAID.
     */
    public List<RegistrationItem<T>> items = new ArrayList<RegistrationItem<T>>();
    
    @SuppressWarnings("unchecked")
    @Override
    public void startRegistration(AuthenticatorGroup group, RegistrationOptions controller, RegistrationCallback callback) {
        //Create one registration item for each AAID of the group
        for (String aaid : group.getAaidArray()) {
            AuthenticatorEntry2<T> model;
            try {
                // The lookup result is cast unchecked to the entry type. Any exception ends
                // startRegistration with UNEXPECTED_ERROR on the supplied callback. Items already
                // added for earlier AAIDs remain, and the group, controller and callback fields
                // are left unassigned.
                model = (AuthenticatorEntry2<T>) findAuthenticator(group, aaid);
            }
            catch (Exception e) {
                callback.onRegistrationFailed(Error.UNEXPECTED_ERROR);
                return;
            }
            
            RegistrationItem<T> item = new RegistrationItem<T>();
            item.authenticator = model;
            this.items.add(item);
        }

        // These are stored only after every AAID has resolved.
        setGroup(group);
        this.controller = controller;
        this.callback = callback;
    }
    
    public List<RegistrationItem<T>> getItems() {
        return items;
    }
    
    public RegistrationCallback getCallback() {
        return callback;
    }
    
    public RegistrationOptions getController() {
        return controller;
    }
}
