/*
 * Each implementation is started with a transport and a callback. It then receives the component's
 * answers through onResult and reports its end through the callback.
 */
package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.uaf.UafTransport;

/**
 * Discovery of the authenticators behind one kind of external component (ASMs or UAF clients),
 * run through the initialisation activity.
 */
public interface AsmDiscovery {

    interface AsmDiscoveryCallback {
        /**
         * @param id the priority of the discovery that completed
         * @param error null on success, else a message
         * @param exception the cause of a failure, or null
         */
        void onDiscoveryComplete(int id, String error, Throwable exception);
    }

    /**
     * The callback's id is this discovery's getPriority value, so one callback can tell several
     * discoveries apart.
     */
    void start(UafTransport transport, AsmDiscoveryCallback callback);

    /**
     * Also the request code of the discovery's intents.
     */
    int getPriority();

    /**
     * The answer of the component to the current request.
     */
    void onResult(String response, Error error);
}
