/*
 * Registers a group's authenticators through an external ASM, one at a time. startRegistration
 * resets currentIndex and sends the first Register request. Each success binds the ASM's answer to
 * the item at currentIndex, advances the index and sends the next request, until every item is
 * bound and the callback receives them grouped. A request leaves as JSON in an intent that starts
 * UafAsmRegisterActivity, and the answer comes back through the dispatcher to
 * onUafRegistrationComplete or onUafRegistrationFailed. The first failure stops the chain with a
 * single reported error.
 */
package com.qualevik.fido.client.sdk.reg;

import android.content.Intent;

import com.qualevik.fido.client.sdk.authMan.AsmAuthenticatorManager;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorEntry;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.authMan.GroupedItems;
import com.qualevik.fido.client.sdk.authMan.RegistrationOptions;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IExternalUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;
import com.qualevik.fido.client.sdk.model.RegisterAsmRequest;
import com.qualevik.fido.client.sdk.model.RegisterAsmResponse;
import com.qualevik.fido.client.sdk.model.RegisterIn;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.uaf.asm.AsmRequestFactory;
import com.qualevik.fido.client.sdk.uaf.asm.AsmVersionSelector;
import com.qualevik.fido.client.sdk.uaf.asm.SessionStore;
import com.qualevik.fido.client.sdk.uaf.client.UafClientConfig;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

/**
 * Registers the group's authenticators through an external UAF ASM, one Register request per
 * authenticator, and binds each ASM response to its item.
 */
public class AsmRegistrationOperation extends BaseRegistrationHandler<AuthenticatorEntry>
    implements IExternalUafRegistrationCallback {

    /**
     * Position of the authenticator being registered; it indexes both the group's aaid array and
     * the items list.
     */
    public int currentIndex;
    public Gson gson = new Gson();

    @Override
    public void startRegistration(AuthenticatorGroup group, RegistrationOptions options, RegistrationCallback callback) {
        super.startRegistration(group, options, callback);
        // Reset before the first request, because buildAsmRequest and both callbacks read it.
        currentIndex = 0;
        registerCurrentAuthenticator();
    }

    public String getCurrentAaid() {
        return getGroup().getAaidArray()[currentIndex];
    }

    public AsmAuthenticatorInfo getAsmAuthenticatorInfo() {
        return ((AsmAuthenticatorManager) getManager()).findAsmInfo(getCurrentAaid());
    }

    public void registerCurrentAuthenticator() {
        // A UafProcessingException keeps its own error, and any other throwable is reported as
        // UNEXPECTED_ERROR; either way, no further authenticator is tried.
        try {
            sendAsmRequest(buildAsmRequest());
        } catch (UafProcessingException e) {
            Logger.error("ASM registration failed. Error: [" + e.getError() + "]");
            getCallback().onRegistrationFailed(e.getError());
        } catch (Throwable t) {
            Logger.error("Exception thrown while performing ASM registration", t);
            getCallback().onRegistrationFailed(Error.UNEXPECTED_ERROR);
        }
    }

    /**
     * In strict mode the request's own version is sent, otherwise the best version the ASM supports.
     */
    public RegisterAsmRequest buildAsmRequest() {
        AsmAuthenticatorInfo info = getAsmAuthenticatorInfo();
        Version upv = UafClientConfig.isStrictUpvEnabled()
            ? getController().currentMessage().header.upv
            : AsmVersionSelector.selectVersion(info);
        // Null when the chosen source yields no version, which fails the request before anything
        // is sent.
        if (upv == null) {
            throw new UafProcessingException(Error.UNSUPPORTED_VERSION);
        }

        RegisterIn in = new RegisterIn();
        in.appID = getController().facetId;
        in.username = getController().currentMessage().username;
        in.finalChallenge = getController().requestId;
        // Only the first listed attestation type is used; without any, attestationType keeps its
        // default of 0.
        if (info.attestationTypes != null && info.attestationTypes.length > 0) {
            in.attestationType = info.attestationTypes[0];
        }

        // The cast relies on the factory's register request being a RegisterAsmRequest.
        return (RegisterAsmRequest) AsmRequestFactory.createRegisterRequest(info.authenticatorIndex, upv, in).getRequest();
    }

    public void sendAsmRequest(RegisterAsmRequest request) {
        String message = gson.toJson(request);
        Logger.debug("Send registration request message to external UAF ASM: " + getManager().getId());

        // The dispatcher holds this callback before the activity starts, as the result comes back
        // through it.
        RegistrationCallbackDispatcher.getInstance().setCallback(this);

        Intent intent = new Intent(SdkState.getInstance().getContext(), UafAsmRegisterActivity.class);
        intent.putExtra(UafAsmRegisterActivity.EXTRA_REGISTER_ASM_REQUEST, message);
        intent.putExtra(UafAsmRegisterActivity.EXTRA_UAF_ASM_IDENTIFIER, getManager().getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkState.getInstance().getContext().startActivity(intent);
    }

    @Override
    public void onUafRegistrationComplete(String response) {
        Logger.debug("UAF registration with external UAF ASM succeeded.");
        // The raw response is stored under the ASM's id before parsing, so it is kept even when
        // parsing fails.
        SessionStore.getInstance().put(getManager().getId(), response);
        try {
            RegisterAsmResponse asmResponse = gson.fromJson(response, RegisterAsmResponse.class);
            // Only the current item is bound, because each response answers a single request.
            List<RegistrationItem<AuthenticatorEntry>> current = Collections.singletonList(getItems().get(currentIndex));
            new AsmRegistrationBinder(asmResponse).bindAuthenticators(current);
        } catch (Exception e) {
            Logger.error("Invalid ASM registration response", e);
            getCallback().onRegistrationFailed(Error.PROTOCOL_ERROR);
            // Returning here leaves currentIndex unchanged and sends no further request.
            return;
        }

        currentIndex++;
        // With two items, the first success moves the index to 1 and registers the second; the
        // second success moves it to 2 and reports all items ready.
        if (currentIndex < getItems().size()) {
            registerCurrentAuthenticator();
        } else {
            // The raw List cast lets the typed items fit GroupedItems of RegistrationItem.
            getCallback().onRegistrationsReady(getController().sessionIndex,
                new GroupedItems<RegistrationItem>((List) getItems()));
        }
    }

    @Override
    public void onUafRegistrationFailed(Error error) {
        // The index is not advanced, so getCurrentAaid still names the authenticator that failed.
        Logger.error("ASM registration failed. AAID: " + getCurrentAaid() + ", Error: [" + error + "]");
        getCallback().onRegistrationFailed(error);
    }

    /**
     * Keys registered on an ASM are not removed when the client operation fails.
     */
    @Override
    public void notifyResult(int resultCode, String message, OperationCallback callback) {
        callback.onComplete(null);
    }

    @Override
    public void cancelAuthenticationUI() {
    }
}
