/*
 * Deletes locally held keys off the main thread. startDeregistration runs a DeregistrationTask,
 * and its doInBackground walks the request's authenticator entries and deletes the matching key
 * records found in the SDK database through KeyDeleter. onPostExecute then reports success, or the
 * first error, to the callback on the main thread. The outer task field holds the running task and
 * is cleared when the task finishes or is cancelled. Entries are handled in order, and the first
 * exception stops the walk, so keys removed for earlier entries stay deleted.
 */
package com.qualevik.fido.client.sdk.dereg;

import android.os.AsyncTask;

import com.qualevik.fido.client.sdk.authMan.CancellableOperation;
import com.qualevik.fido.client.sdk.authMan.DeregistrationFlow;
import com.qualevik.fido.client.sdk.authMan.DeregistrationRequest2;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;

public class AdosDeregistrationOperation extends AbstractDeregistrationHandler {
    public DeregistrationTask task;

    public AdosDeregistrationOperation() {
    }

    @Override
    public void startDeregistration(DeregistrationRequest2 request, DeregistrationFlow.DeregistrationCallback callback) {
        task = new DeregistrationTask(request, callback);
        // AsyncTask.execute runs doInBackground on a background thread, and a task object can be
        // executed only once, so each call builds a new one.
        task.execute();
    }
    @Override
    public void notifyResult(int authenticatorTransportId, String data, CancellableOperation.OperationCallback callback) {
    }

    @Override
    public void cancelAuthenticationUI() {
    }

    /**
     * Returns an Error instead of throwing so that the outcome reaches onPostExecute, which runs
     * on the main thread.
     */
    public class DeregistrationTask extends AsyncTask<Void, Void, Error> {
        public DeregistrationRequest2 request;
        public DeregistrationFlow.DeregistrationCallback callback;

        public DeregistrationTask(DeregistrationRequest2 request, DeregistrationFlow.DeregistrationCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void onCancelled() {
            task = null;
        }

        @Override
        public Error doInBackground(Void... params) {
            try {
                for (DeregisterAuthenticator i : request.request.authenticators) {
                    // An empty AAID means every key for the request's app ID, whatever
                    // authenticator holds it.
                    if (i.aaid.equals("")) {
                        deleteAllKeysForApp(request, i);
                    } else {
                        AuthenticatorRegistry registry = AuthenticatorRegistry.getInstance();
                        // An AAID not found in AuthenticatorRegistry is skipped without error, so
                        // such an entry still ends in NO_ERROR.
                        if (registry.getEntry(i.aaid) != null) {
                            // For a known AAID, an empty key ID removes all of the app's keys on
                            // that authenticator; otherwise only the named key is removed.
                            if (i.keyID.equals("")) {
                                deleteAllKeysForAaid(request, i);
                            } else {
                                deleteKeyForAaid(request, i);
                            }
                        }
                    }
                }
            } catch (UafProcessingException e) {
                // A UafProcessingException carries its own error, which is returned as is; any
                // other throwable becomes UNEXPECTED_ERROR.
                Logger.error("Deregistration failed. Error: [" + e.getError() + "]");
                return e.getError();
            } catch (Throwable t) {
                Logger.error("Exception thrown while performing deregistration");
                Logger.error(Logger.getStackTrace(t));
                return Error.UNEXPECTED_ERROR;
            }

            return Error.NO_ERROR;
        }

        @Override
        public void onPostExecute(final Error error) {
            task = null;
            // Code 0 is treated as success, which is the path taken when every entry was processed
            // and NO_ERROR was returned.
            if (error.getCode() == 0) {
                callback.onDeregistrationComplete();
            } else {
                callback.onDeregistrationFailed(error);
            }
        }
    }

    /**
     * Records are looked up by app ID only, so one pass may delete keys from several
     * authenticators; an empty result deletes nothing.
     */
    private void deleteAllKeysForApp(DeregistrationRequest2 request, DeregisterAuthenticator deregisterAuthenticator) throws Exception {
        Logger.debug("Attempt to delete all keys on all authenticators mapped to appID: " + request.appId);

        // Delete all keys for this app, whatever the authenticator
        KeyRecord[] tokens = SdkState.getInstance().getDatabase().findByAppId(request.appId);
        // Each key is deleted with its own record's AAID and key store type, whatever the
        // authenticator.
        for (KeyRecord i : tokens) {
            KeyDeleter.deleteKey(i.getAaid(), i.getKeyId(),
                    i.getKeyStoreType(), DeletionPolicy.COULD_DELETE);
        }
    }

    private void deleteAllKeysForAaid(DeregistrationRequest2 request, DeregisterAuthenticator deregisterAuthenticator) throws Exception {
        Logger.debug("Attempt to delete all keys associated with AAID: " + deregisterAuthenticator.aaid + " and App ID: " + request.appId);

        // Delete all keys for this AAID and app ID
        KeyRecord[] tokens = SdkState.getInstance().getDatabase().findByAaidAndAppId(deregisterAuthenticator.aaid, request.appId);
        // Every key here uses COULD_DELETE because the loop removes all of this AAID's keys for
        // the app.
        for (KeyRecord i : tokens) {
            KeyDeleter.deleteKey(deregisterAuthenticator.aaid, i.getKeyId(),
                    i.getKeyStoreType(), DeletionPolicy.COULD_DELETE);
        }
    }

    private boolean hasMatchingKeyId(DeregisterAuthenticator deregisterAuthenticator, KeyRecord[] tokens) {
        for (KeyRecord token : tokens) {
            if (token.getKeyId().equals(deregisterAuthenticator.keyID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the key store type of the first record whose key ID equals keyId, or "Software" when
     * none matches. deleteKeyForAaid calls it only after hasMatchingKeyId has found a match, so
     * the fallback is not reached there.
     */
    public String findKeyType(KeyRecord[] tokens, String keyId) {
        for (KeyRecord token : tokens) {
            if (token.getKeyId().equals(keyId)) {
                return token.getKeyStoreType();
            }
        }

        //the key isn't there - just return the default type.
        return "Software";
    }

    private void deleteKeyForAaid(DeregistrationRequest2 request, DeregisterAuthenticator deregisterAuthenticator) throws Exception {
        // Find the keys for this AAID and app ID
        KeyRecord[] tokens = SdkState.getInstance().getDatabase().findByAaidAndAppId(deregisterAuthenticator.aaid, request.appId);

        // If the key ID is not among this AAID's records for the app, nothing is deleted and no
        // error is raised.
        if (hasMatchingKeyId(deregisterAuthenticator, tokens)) {
            DeletionPolicy deletionPolicy;
            // Example: two records for the AAID and app give KEEP; exactly one record gives
            // COULD_DELETE.
            if (tokens.length > 1) {
                // There are multiple keys for this AAID so all applicable keys
                // will not have been deleted.
                deletionPolicy = DeletionPolicy.KEEP;
            } else {
                // There is only one key for this AAID so all applicable keys will
                // have been deleted.
                deletionPolicy = DeletionPolicy.COULD_DELETE;
            }
            KeyDeleter.deleteKey(deregisterAuthenticator.aaid, deregisterAuthenticator.keyID,
                    findKeyType(tokens, deregisterAuthenticator.keyID), deletionPolicy);
        }
    }

}
