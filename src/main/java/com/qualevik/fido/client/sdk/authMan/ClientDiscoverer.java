/*
 * Queries each installed FIDO client in turn by intent and records the authenticators each one
 * reports. start launches a background task that sends the first discover intent; each answer
 * arrives through onResult, which records that client and its authenticators and then sends the
 * next intent, until every client has answered. The fields currentIndex, discovering and finished
 * carry progress across these calls, and completion or failure is reported to the
 * AsmDiscoveryCallback.
 */
package com.qualevik.fido.client.sdk.authMan;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.uaf.UafTransport;
import com.qualevik.fido.client.sdk.uaf.client.ClientOperation;
import com.qualevik.fido.client.sdk.uaf.client.UafClientConfig;
import com.qualevik.fido.client.sdk.uaf.client.UafClientRegistry;
import com.google.gson.Gson;

public class ClientDiscoverer implements AsmDiscovery {

    public UafTransport uafClient;
    public ResolveInfo[] clients;
    /**
     * Index of the client whose answer is awaited; it only moves forward.
     */
    public int currentIndex = 0;
    /**
     * discovering gates every step, so answers arriving while not running are ignored; finished is
     * never cleared here, so a later start reports completion at once without querying again.
     */
    public boolean discovering = false;
    public Boolean finished = false;
    public AsmDiscoveryCallback callback;
    public Gson gson = new Gson();

    /**
     * Supplies the stored mid for an AAID, used to decide which client's entry goes into the
     * shared registry when several report the same AAID.
     */
    public MidStore resultHandler = new MidPreferenceStore();



    public ClientDiscoverer(ResolveInfo[] clients) {
        this.clients = clients;
    }

    /**
     * Transport and callback are replaced even while discovery runs, so a run in progress reports
     * to the latest callback.
     */
    @Override
    public void start(UafTransport uafClient, AsmDiscovery.AsmDiscoveryCallback callback) {
        this.uafClient = uafClient;
        this.callback = callback;
        if (!discovering) {
            // Set before execute, so the task sees discovering as true when it checks it.
            discovering = true;
            new DiscoverTask().execute();
        }
    }

    // Sends a discover intent to the current client, or reports completion once all clients were queried.
    public void discoverNext() {
        if (discovering) {
            try {
                if (!finished) {
                    UafClientRegistry.clear();
                    Intent discoverIntent = UafClientConfig.createDefaultIntent();
                    if (this.clients != null && clients.length > 0) {
                        UafClientRegistry.setDiscoverIntent(discoverIntent);
                        UafClientRegistry.setCurrentClient(clients[currentIndex]);
                        this.uafClient.sendUafClientIntent(ClientOperation.Discover, discoverIntent, clients[currentIndex]);
                        // Returns without reporting; discovery continues when the client answers
                        // through onResult.
                        return;
                    }
                    Logger.debug("No acceptable FIDO Clients found on the device");
                    UafClientRegistry.complete();
                    finished = true;
                }
                // Reached once finished; with two clients, the call made after the second answer
                // lands here and reports success with no message.
                discovering = false;
                callback.onDiscoveryComplete(getPriority(), null, null);
            } catch (Throwable t) {
                discovering = false;
                callback.onDiscoveryComplete(getPriority(), "Failed to retrieve available authenticators", t);
            }
        }
    }

    private void handleDiscoveryResult(String discoveryData) {
        if (discovering) {
            DiscoveryData data = parseDiscoveryData(discoveryData);
            // Missing or unparsable data still advances to the next client, recorded as having no
            // authenticators.
            if (data != null) {
                ClientAuthenticatorManager fa = new ClientAuthenticatorManager(data, clients[currentIndex]);
                AuthenticatorRegistry.getInstance().register(fa);

                if (data.getAvailableAuthenticators() != null) {
                    for (Authenticator authenticator : data.getAvailableAuthenticators()) {
                        AuthenticatorEntry ae = new AuthenticatorEntry(authenticator);
                        AuthenticatorEntry2<AuthenticatorEntry> ah = new AuthenticatorEntry2<>(fa, ae);
                        fa.addHolder(ah);
                        String mid = resultHandler.getMid(authenticator.getAaid());
                        // Every authenticator is held by this client's manager, but it joins the
                        // shared registry only if no entry has its AAID yet and the stored mid is
                        // absent or equals this client's id; without stored mids the first client
                        // to report an AAID keeps it.
                        if (com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry.getInstance().getEntry(authenticator.getAaid()) == null &&
                                (mid == null || mid.equals(fa.getId()))) {
                            Logger.debug("Add Client Authenticator to registry: " + authenticator.getAaid());
                            com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry.getInstance().addEntry(ah);
                        }
                    }
                }
                UafClientRegistry.setAuthenticators(currentIndex, data.getAvailableAuthenticators());
            }
            else {
                UafClientRegistry.setAuthenticators(currentIndex, null);
            }
            // With two clients, index 1 leads to discovering the second one, while index 2 marks
            // the run finished so the following discoverNext reports completion.
            currentIndex++;
            if (currentIndex < clients.length) {
                UafClientRegistry.discoverAt(currentIndex);
            }
            else {
                UafClientRegistry.complete();
                finished = true;
            }
        }
    }

    /**
     * Returns null for null input or JSON that Gson rejects; the error is logged without the data.
     */
    private DiscoveryData parseDiscoveryData(String discoveryData) {
        DiscoveryData data = null;
        if (discoveryData != null) {
            try {
                data = gson.fromJson(discoveryData, DiscoveryData.class);
            }
            catch (Exception e) {
                Logger.error("Invalid discovery data format returned by the client.");
            }
        }
        return data;
    }

    /**
     * Fixed priority passed with every completion report.
     */
    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public void onResult(String discoveryData, Error error) {
        handleDiscoveryResult(discoveryData);
        discoverNext();
    }

    public class DiscoverTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... list) {

            discoverNext();
            return null;
        }

        /**
         * Clearing discovering lets a later start launch a new task.
         */
        @Override
        public void onCancelled () {
            discovering = false;
        }
    }

}
