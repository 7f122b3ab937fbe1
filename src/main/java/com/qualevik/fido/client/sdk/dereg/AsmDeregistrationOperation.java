/*
 * Sends deregistration requests to an external ASM one at a time, walking two indices:
 * authenticatorIndex over the session's holders (outer) and keyIndex over the request's
 * authenticator entries (inner). For each pair, startCurrentDeregistration builds an ASM request,
 * or skips to the next pair when the entry does not apply to the holder's AAID. A built request is
 * serialised to JSON and handed to UafAsmDeregisterActivity. The result comes back through
 * DeregistrationHandler to onUafDeregistrationComplete, which advances, or to
 * onUafDeregistrationFailed, which ends the flow. The session must be set through onResult before
 * startDeregistration, since every step reads it.
 */
package com.qualevik.fido.client.sdk.dereg;

import android.content.Intent;

import com.qualevik.fido.client.sdk.authMan.AsmAuthenticatorManager;
import com.qualevik.fido.client.sdk.authMan.CancellableOperation;
import com.qualevik.fido.client.sdk.authMan.DeregistrationFlow;
import com.qualevik.fido.client.sdk.authMan.DeregistrationRequest2;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.DeregisterAsmRequest;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregisterIn;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.uaf.asm.AsmRequestFactory;
import com.qualevik.fido.client.sdk.uaf.asm.AsmVersionSelector;
import com.qualevik.fido.client.sdk.uaf.client.UafClientConfig;
import com.google.gson.Gson;

public class AsmDeregistrationOperation extends AbstractDeregistrationHandler implements IUafDeregistrationCallback {
    public DeregistrationRequest2 request;
    public DeregistrationFlow.DeregistrationCallback callback;

    /**
     * Outer position over the session's holders; it must stay below getAuthenticatorGroupCount
     * whenever getAuthenticator is called.
     */
    public int authenticatorIndex = 0;
    /**
     * Inner position, over request.request.authenticators. It is reset to 0 for each holder.
     */
    public int keyIndex = 0;

    public Gson gson = new Gson();

    public AsmDeregistrationOperation() {
    }

    @Override
    public void startDeregistration(DeregistrationRequest2 request, DeregistrationFlow.DeregistrationCallback callback) {
        this.request = request;
        this.callback = callback;

        // Starts from the current indices, which are 0 on a new instance.
        startCurrentDeregistration();
    }

    public DeregisterAsmRequest buildRequestForAaid(DeregisterAuthenticator deregAuthenticator) {
        DeregisterAsmRequest request = null;
        // Returns null when this holder's AAID differs, which startCurrentDeregistration treats as
        // a skip; the empty key ID asks the ASM to remove all of the app's keys.
        if (getAaid().equals(deregAuthenticator.aaid)) {
            request = buildAsmRequest("");
        }

        return request;
    }

    public DeregisterAsmRequest buildRequestForKey(DeregisterAuthenticator deregAuthenticator) {
        DeregisterAsmRequest request = null;
        if (getAaid().equals(deregAuthenticator.aaid)) {
            request = buildAsmRequest(deregAuthenticator.keyID);
        }

        return request;
    }

    public String getAaid() {
        return getAuthenticator().getAaid();
    }

    public AsmAuthenticatorInfo getAsmAuthenticatorInfo() {
        // The cast requires the session to be an AsmAuthenticatorManager; the info found supplies
        // the ASM's versions and its authenticator index.
        AsmAuthenticatorManager authMan = (AsmAuthenticatorManager) getSession();
        AsmAuthenticatorInfo info = authMan.findAsmInfo(getAaid());
        return info;
    }

    public Authenticator getAuthenticator() {
        return getSession().getHolders()[authenticatorIndex].getAuthenticator().getAuthenticator();
    }

    public DeregisterAuthenticator getCurrentDeregisterAuthenticator() {
        return request.request.authenticators[keyIndex];
    }

    /**
     * Moves to the next holder and restarts the entry walk; after the last holder the whole flow
     * reports completion. Example: 2 holders and 3 entries give up to 6 requests, and the flow
     * ends when authenticatorIndex reaches 2.
     */
    public void advanceAuthenticatorGroup() {
        ++authenticatorIndex;
        keyIndex = 0;

        if (authenticatorIndex < getAuthenticatorGroupCount()) {
            startCurrentDeregistration();
        } else {
            Logger.debug("ASM Deregistration Completed.");
            callback.onDeregistrationComplete();
        }
    }

    public void advanceAuthenticator() {
        ++keyIndex;

        if (keyIndex < request.request.authenticators.length) {
            startCurrentDeregistration();
        } else {
            advanceAuthenticatorGroup();
        }
    }

    public int getAuthenticatorGroupCount() {
        return getSession().getHolders().length;
    }

    public DeregisterAsmRequest buildCurrentRequest() {
        DeregisterAuthenticator deregAuthenticator = getCurrentDeregisterAuthenticator();

        DeregisterAsmRequest request;
        // An entry with an empty AAID builds a request for every holder, so it is never skipped.
        if (deregAuthenticator.aaid.equals("")) {
            request = buildRequestForAllAuthenticators(deregAuthenticator);
        } else {
            if (deregAuthenticator.keyID.equals("")) {
                request = buildRequestForAaid(deregAuthenticator);
            } else {
                request = buildRequestForKey(deregAuthenticator);
            }
        }

        // Checked only for a built request: the header upv must equal one of the ASM's listed
        // versions, otherwise PROTOCOL_ERROR. buildAsmRequest has already run by then, so its
        // UNSUPPORTED_VERSION is raised first.
        if ((request != null) && !isVersionCompatible()) {
            Logger.error("ASM for AAID " + getAaid() + " is not compatible with dereg version " + this.request.request.header.upv);
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }

        return request;
    }

    public boolean isVersionCompatible() {
        Version upv = request.request.header.upv;

        // Compatibility needs an exact Version.equals match, and an empty asmVersions list counts
        // as incompatible.
        for (Version version : getAsmAuthenticatorInfo().asmVersions) {
            if (upv.equals(version)) {
                return true;
            }
        }
        return false;
    }

    public void startCurrentDeregistration() {
        // A skipped pair calls advanceAuthenticator, which calls back into this method, so runs of
        // skips go on synchronously inside this try, and errors raised in them are reported here.
        try {
            DeregisterAsmRequest currentRequest = buildCurrentRequest();
            if (currentRequest != null) {
                sendAsmRequest(currentRequest);
            } else {
                advanceAuthenticator();
            }
        } catch (UafProcessingException e) {
            Logger.error("Deregistration failed. Error: [" + e.getError() + "]");
            callback.onDeregistrationFailed(e.getError());
        } catch (Throwable e) {
            Logger.error("Exception thrown while performing deregistration");
            Logger.error(Logger.getStackTrace(e));
            callback.onDeregistrationFailed(Error.UNEXPECTED_ERROR);
        }
    }

    @Override
    public void onUafDeregistrationComplete() {
        Logger.debug("ASM Deregistration succeeded. AAID: " + getAuthenticator().getAaid());
        // Logs the AAID before advancing, because getAuthenticator reads the current holder and
        // advancing may move past the last one.
        advanceAuthenticator();
    }

    @Override
    public void onUafDeregistrationFailed(int code, String message) {
        Logger.error("ASM Deregistration failed. AAID: " + getAuthenticator().getAaid() + ", error code: " + code + ", error message: " + message);
        // A failure from the ASM ends the flow, and the remaining entries and holders are not
        // attempted.
        callback.onDeregistrationFailed(new Error(code, message));
    }

    public DeregisterAsmRequest buildAsmRequest(String keyId) {
        DeregisterIn in = new DeregisterIn();

        Version upv;
        // Strict mode uses the request's own upv; otherwise AsmVersionSelector picks one from the
        // ASM info. Either may be null, which fails with UNSUPPORTED_VERSION.
        if (UafClientConfig.isStrictUpvEnabled()) {
            upv = request.request.header.upv;
        } else {
            upv = AsmVersionSelector.selectVersion(getAsmAuthenticatorInfo());
        }

        if (upv == null) {
            throw new UafProcessingException(Error.UNSUPPORTED_VERSION);
        }

        in.appID = request.appId;
        in.keyID = keyId;

        // getAsmAuthenticatorInfo().authenticatorIndex is the ASM's own index, separate from this
        // class's authenticatorIndex field.
        return (DeregisterAsmRequest) AsmRequestFactory.createDeregisterRequest(getAsmAuthenticatorInfo().authenticatorIndex, upv, in).getRequest();
    }

    public DeregisterAsmRequest buildRequestForAllAuthenticators(DeregisterAuthenticator deregisterAuthenticator) {
        return buildAsmRequest("");
    }

    public void sendAsmRequest(DeregisterAsmRequest asmRequest) {
        Logger.debug("Send deregistration request message to external UAF ASM: " + getSession().getId());
        String message = gson.toJson(asmRequest);
        Logger.debug("Deregistration request message: " + message);

        // Note, currently only support one deregistration request at a time.
        DeregistrationHandler.getInstance().setCallback(this);
        // The callback registration just above must happen before this launch, so the activity's
        // result reaches this operation. The handler keeps one callback, so the registration
        // replaces any earlier one.
        Intent intent = new Intent(SdkState.getInstance().getContext(), UafAsmDeregisterActivity.class);
        intent.putExtra(UafAsmDeregisterActivity.EXTRA_DEREGISTER_ASM_REQUEST, message);
        intent.putExtra(UafAsmDeregisterActivity.EXTRA_UAF_ASM_IDENTIFIER, getSession().getId());
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // itself an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkState.getInstance().getContext().startActivity(intent);
    }
    @Override
    public void notifyResult(int transportId, String data, CancellableOperation.OperationCallback callback) {
        // Not used during deregistration.
    }

    @Override
    public void cancelAuthenticationUI() {
    }
}
