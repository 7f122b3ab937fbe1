package com.qualevik.fido.client.sdk.core;

/**
 * The integrating application implements this interface and provides it through the extended 
 * {@link IFidoSdk#register(String, IUafRegistrationExCallback)} SDK call for registration
 */
public interface IUafRegistrationExCallback 
    extends IExternalUafRegistrationCallback, IChooseAuthenticator, IServerDataAuthenticate {

}
