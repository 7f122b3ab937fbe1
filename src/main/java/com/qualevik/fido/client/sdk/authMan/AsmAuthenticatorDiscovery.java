package com.qualevik.fido.client.sdk.authMan;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;
import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.GetInfoAsmResponse;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.uaf.UafTransport;
import com.qualevik.fido.client.sdk.uaf.asm.AsmDebugLog;
import com.qualevik.fido.client.sdk.uaf.asm.AsmRequestFactory;
import com.google.gson.Gson;

public class AsmAuthenticatorDiscovery implements AsmDiscovery {

    public UafTransport asmTransport;
    public ResolveInfo[] resolveInfos;
    /**
     * Indexes resolveInfos; it is advanced only in handleAsmInfo.
     */
    public int asmIndex = 0;

    /**
     * Not synchronized; it is read and written from both the caller's thread and the background
     * task.
     */
    public boolean busy = false;

    public AsmDiscoveryCallback callback;

    /**
     * Once set to true, it stays true for the life of this instance, so a restart reports
     * completion immediately.
     */
    public Boolean finished = Boolean.FALSE;

    public MidStore nameResolver;
    public Gson gson;

    public AsmAuthenticatorDiscovery(ResolveInfo[] resolveInfos) {
        nameResolver = new MidPreferenceStore();

        this.resolveInfos = resolveInfos;
        this.gson = new Gson();
    }

    @Override
    public void start(UafTransport asmTransport, AsmDiscoveryCallback resultHandler) {
        this.asmTransport = asmTransport;
        this.callback = resultHandler;

        // Don't run when already active
        if (busy) {
            return;
        }

        // Set before execute, so the task sees busy as true when it checks it.
        busy = true;

        new AsmInfoTask().execute();
    }

    @Override
    public int getPriority() {
        // This discovery reports results with priority 2.
        return 2;
    }

    public class AsmInfoTask extends AsyncTask<Void, Void, Void> {

        public AsmInfoTask() {
        }

        @Override
        public void onCancelled() {
            // Do not do any more work, in case the discovery is restarted before we finish
            AsmAuthenticatorDiscovery.this.busy = false;
        }

        @Override
        public Void doInBackground(Void... params) {
            AsmAuthenticatorDiscovery.this.queryNextAsm();

            return null;
        }
    }

    public void queryNextAsm() {
        Intent request = null;

        // Bail out if discovery is cancelled
        if (!busy) {
            return;
        }

        try {
            // Check if there are additional ASM services to query
            // The asmIndex is incremented in handleAsmInfo
            if (finished) {
                // busy is cleared before the callback, so the callback may start discovery again.
                busy = false;
                callback.onDiscoveryComplete(getPriority(), null, null);
                return;
            }

            AsmDebugLog.logStartAaidRetrieval();

            request = AsmRequestFactory.createGetInfoRequest(new Version(1, 0)).toIntent();

            // Some ASMs shall be available on the device
            if (resolveInfos != null && resolveInfos.length > 0) {
                AsmDebugLog.logRequest(request, AsmRequest.Type.GetInfo);
                AsmDebugLog.logActivity(resolveInfos[asmIndex]);

                // Send the GetInfo request to the ASM
                asmTransport.sendUafAsmIntent(AsmRequest.Type.GetInfo, request, resolveInfos[asmIndex]);
            } else {
                // No ASMs found on the device
                Logger.debug("No acceptable FIDO ASMs found on the device");

                AsmDebugLog.logEndAaidRetrieval();

                finished = true;

                // Signal that no FIDO ASMs were available to query
                busy = false;
                callback.onDiscoveryComplete(getPriority(), null, null);
            }

        } catch (Throwable t) {
            // Any failure, including an index past the end, ends discovery and reports the
            // throwable.
            busy = false;
            callback.onDiscoveryComplete(getPriority(), "Failed to retrieve available authenticators", t);
        }
    }

    /**
     * Called when a GetInfo request fails on an ASM
     */
    @Override
    public void onResult(String asmVendorName, Error error) {
        // Handle the error in the common manner by passing through to the common handler with a null JSON
        handleAsmInfo(null);

        // Query the next ASM
        queryNextAsm();
    }

    /**
     * Handles the response to a GetInfo request
     *
     * @param responseJson JSON formatted response to the request
     */
    public void handleAsmInfo(String responseJson) {
        if (!busy) {
            // Responses that arrive after cancellation or completion are ignored and do not
            // advance the index.
            return;
        }

        // Walk through AAIDs returned by the ASM in a GetInfo response.
        GetInfoAsmResponse response = responseJson != null ? gson.fromJson(responseJson, GetInfoAsmResponse.class) : null;
        if (response != null && response.responseData != null && response.responseData.Authenticators != null) {
            // A response without responseData or an Authenticators array is handled like a failed
            // request.
            AsmAuthenticatorInfo[] asmAuthenticatorInfos = response.responseData.Authenticators;

            // One authenticator manager per responding ASM, even if it reports no authenticators
            AsmAuthenticatorManager manager = new AsmAuthenticatorManager(asmAuthenticatorInfos, resolveInfos[asmIndex]);

            com.qualevik.fido.client.sdk.authMan.AuthenticatorRegistry.getInstance().register(manager);

            for (AsmAuthenticatorInfo asmAuthenticatorInfo : asmAuthenticatorInfos) {
                AuthenticatorEntry entry = new AuthenticatorEntry(new Authenticator(asmAuthenticatorInfo));

                AuthenticatorEntry2<AuthenticatorEntry> entry2 = new AuthenticatorEntry2<AuthenticatorEntry>(manager, entry);

                manager.addHolder(entry2);

                String desiredAuthenticatorId = nameResolver.getMid(asmAuthenticatorInfo.aaid);

                // Add the authenticator to the registry only if its AAID is not there yet and, when a
                // desired manager ID is stored for it, this manager's ID contains that ID
                if (AuthenticatorRegistry.getInstance().getEntry(asmAuthenticatorInfo.aaid) == null &&
                        (desiredAuthenticatorId == null || manager.getId().contains(desiredAuthenticatorId))) {
                    Logger.debug("Add ASM Authenticator to registry: " + asmAuthenticatorInfo.aaid);

                    AuthenticatorRegistry.getInstance().addEntry(entry2);
                }
            }

            AsmDebugLog.logUpdateAaidRetrieval(asmIndex, asmAuthenticatorInfos);
        } else {
            AsmDebugLog.logUpdateAaidRetrieval(asmIndex, null);
        }

        // Check if there are any more ASMs to query
        asmIndex++;
        // Only the index and finished flag change here; the next query comes from the caller, as
        // onResult does.
        if (asmIndex < resolveInfos.length) {
            AsmDebugLog.logContinueAaidRetrieval(asmIndex);
        } else {
            AsmDebugLog.logEndAaidRetrieval();
            finished = true;
        }
    }
}
