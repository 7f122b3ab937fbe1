/*
 * Reads arrays of discovered ASMs and clients from the intent extras and wraps each non-empty one
 * in a discovery object, with the ASM list before the client list. registerExternalAuthenticators
 * starts the list at currentListIndex. Its completion callback advances the index and starts the
 * next list or, after the last one, finishes the activity and reports completion through
 * UafInitialiseDispatcher. Transport replies arrive in onUafAppCommsComplete and go to the list
 * whose getPriority equals the reply id. Missing extras or no non-empty list finish the activity
 * without any notification.
 */
package com.qualevik.fido.client.sdk.init;

import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.WindowManager;

import com.qualevik.fido.client.sdk.authMan.AsmAuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.authMan.AsmDiscovery;
import com.qualevik.fido.client.sdk.authMan.ClientDiscoverer;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.uaf.UafTransport;
import com.qualevik.fidosdklib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that starts up and asks the application to register external authenticator ASM's with the SDK.
 */
public class InitialiseSdkActivity extends UafTransport {

    public final static String ASM_LIST_EXTRA = "asmList";
    public final static String CLIENT_LIST_EXTRA = "clientList";

    public List<AsmDiscovery> authenticatorLists;
    /**
     * Ids whose completion was already handled, so a repeated onDiscoveryComplete for the same id
     * cannot advance the index twice.
     */
    public Map<Integer, Boolean> reportedIds = new HashMap<>();

    /**
     * Index into authenticatorLists of the discovery currently running.
     */
    public int currentListIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ((getIntent().getExtras() != null)) {
            Parcelable[] parcelable = getIntent().getExtras().getParcelableArray(ASM_LIST_EXTRA);
            Parcelable[] clientParcels = getIntent().getExtras().getParcelableArray(CLIENT_LIST_EXTRA);

            authenticatorLists = new ArrayList<>();
            currentListIndex = 0;

            // ASMs are added first, so with both arrays present the ASM discovery runs at index 0
            // and the client discovery at index 1.
            if (parcelable != null && parcelable.length > 0) {
                ResolveInfo[] discoveredAsms = new ResolveInfo[parcelable.length];
                for (int i = 0; i < parcelable.length; i++) {
                    discoveredAsms[i] = (ResolveInfo) parcelable[i];
                }

                authenticatorLists.add(new AsmAuthenticatorDiscovery(discoveredAsms));
            }

            if (clientParcels != null && clientParcels.length > 0) {
                ResolveInfo[] discoveredClients = new ResolveInfo[clientParcels.length];
                for (int i = 0; i < clientParcels.length; i++) {
                    discoveredClients[i] = (ResolveInfo) clientParcels[i];
                }

                authenticatorLists.add(new ClientDiscoverer(discoveredClients));
            }

            // Reached when both extras are absent or empty.
            if (authenticatorLists.size() == 0) {
                Logger.error("No ASM / Client lists passed to InitialiseSdkActivity");
                finish();
            } else {
                setContentView(R.layout.activity_initialise_sdk);

                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

                // Only the first start call is wrapped; later lists are started from the
                // completion callback, outside this try.
                try {
                    registerExternalAuthenticators();
                } catch (Throwable t) {
                    onInitialiseFailed("FIDO SDK failed to initalise", t);
                }
            }

        } else {
            Logger.error("No ASM / Client lists passed to InitialiseSdkActivity");
            finish();
        }
    }

    /**
     * Finishes the activity before reporting UNEXPECTED_ERROR; the original message and throwable
     * are only logged.
     */
    private void onInitialiseFailed(String message, Throwable t) {
        Logger.error(message);
        Logger.error(Logger.getStackTrace(t));

        finish();

        UafInitialiseDispatcher.getInstance().notifyFailed(Error.UNEXPECTED_ERROR);
    }

    @Override
    public void onUafAppCommsComplete(int id, final String response, final Error error) {
        // The id is matched against each list's priority, not its position in the list.
        AsmDiscovery awaitingList = findListById(id);
        awaitingList.onResult(response, error);
    }

    /**
     * Returns the first list whose priority equals id, or null when none matches.
     */
    private AsmDiscovery findListById(int id) {
        for (AsmDiscovery discovery : authenticatorLists) {
            if (discovery.getPriority() == id) {
                return discovery;
            }
        }
        return null;
    }

    public void registerExternalAuthenticators() {
        authenticatorLists.get(currentListIndex).start(this, new AsmDiscovery.AsmDiscoveryCallback() {
            @Override
            public synchronized void onDiscoveryComplete(int id, String error, Throwable exception) {
                //check we haven't already reported on this id
                if (!reportedIds.containsKey(id)) {

                    reportedIds.put(id, true);

                    // A failed list is only logged; the sequence still moves on and can still end
                    // in notifyComplete.
                    if (error != null) {
                        Logger.error("Failed to initialize external authenticators: " + error);
                        Logger.error(Logger.getStackTrace(exception));
                    }

                    // Pre-increment: with two lists, the first completion sets the index to 1 and
                    // starts the client list, and the second sets it to 2, which ends the run.
                    if (++currentListIndex < authenticatorLists.size()) {
                        registerExternalAuthenticators();
                    } else {
                        // The activity is finished first, then success is reported.
                        finish();
                        UafInitialiseDispatcher.getInstance().notifyComplete();
                    }
                }
            }
        });
    }
}
