/*
 * Runs SDK resets as a chain of AsyncTasks that share this object's fields. deregister2 checks SDK
 * state, marks a run in progress and starts ResetTask. ResetTask's background step clears ADoS
 * keys, preferences, MIDs and the OTP policy; for a soft reset it also builds deregRequest and the
 * list of authenticators. Its onPostExecute sends deregRequest through DeregistrationOperation and
 * then runs UnlockTask if authenticators were gathered, or starts HardResetTask for a hard reset.
 * Every path that ends the chain sets resetInProgress back to false before calling the caller's
 * callback.
 */
package com.qualevik.fido.client.sdk.dereg;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.qualevik.fido.client.sdk.ados.AdosKeyProvider;
import com.qualevik.fido.client.sdk.authMan.AdosAuthenticatorEntry;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorEntry2;
import com.qualevik.fido.client.sdk.authMan.MidPreferenceStore;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.db.AuthenticatorDatabase2;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.otp.OtpPolicyStore;
import com.qualevik.fido.client.sdk.otp.OtpTimeIntervalStore;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.AuthenticatorFactory;
import com.qualevik.sdk.crypto.CryptoSdk;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorageFactory;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles deregistration and SDK reset, including a hard reset that removes all keys and authenticator data.
 */

public class DeregistrationManager implements DeregistrationCallbacks {

    /**
     * Written by collectDeregRequests on the background thread and read in
     * ResetTask.onPostExecute; null there means nothing needs server-side deregistration.
     */
    public String deregRequest;
    /**
     * Guards against overlapping runs: set in deregister2 and cleared only where the task chain
     * ends or is cancelled.
     */
    public boolean resetInProgress = false;
    /**
     * Created lazily by addAuthenticator. Null makes a successful deregistration finish at once
     * instead of running UnlockTask.
     */
    public List<Authenticator> authenticators;

    @Override
    public void reset(String facetId, String keyId, IUafDeregistrationCallback callback) {
        // Soft reset scoped to one facet; keyId is passed to findByAppIdAndUsername as the
        // username.
        deregister2(facetId, keyId, false, callback);
    }

    @Override
    public void reset(IUafDeregistrationCallback callback) {
        // A null facet makes ResetTask fall back to the application's own facet. No deregistration
        // request is built; HardResetTask wipes everything instead.
        deregister2(null, null, true, callback);
    }

    public void deregister2(String facetId, String keyId, boolean hardReset, IUafDeregistrationCallback callback) {
        // Fails with SDK_NOT_INITIALISED unless SdkState reports locked.
        if(!SdkState.getInstance().isLocked()){
            callback.onUafDeregistrationFailed(Error.SDK_NOT_INITIALISED.getCode(), Error.SDK_NOT_INITIALISED.getMessage());
            return;
        }
        try {
            // A call made while a run is still active returns without any callback; only the
            // running task's callback hears a result.
            if (!resetInProgress) {
                resetInProgress = true;
                // Stale results from a previous run are dropped, so they are not resent or
                // unlocked again.
                deregRequest = null;
                authenticators = null;
                new ResetTask(facetId, keyId, hardReset, callback).execute();
            }
        } catch (UafProcessingException e) {
            resetInProgress = false;
            Logger.error(new StringBuilder("Deregistration failed. Error: [").append(e.getError()).append("]").toString());
            callback.onUafDeregistrationFailed(e.getError().getCode(), e.getError().getMessage());
        } catch (Exception e) {
            resetInProgress = false;
            Logger.error("Exception thrown during deregistration");
            Logger.error(Logger.getStackTrace(e));
            callback.onUafDeregistrationFailed(Error.UNEXPECTED_ERROR.getCode(), e.getLocalizedMessage());
        }
    }

    /**
     * Chooses records by scope: all records for a hard reset, facet plus keyId when keyId is
     * non-empty, otherwise every record of the facet. For example, keyId "" takes the findByAppId
     * branch. Only the two scoped branches also collect authenticators to unlock.
     */
    public void collectDeregRequests(String facetId, String keyId, boolean hardReset) {

        List<DeregisterAuthenticator> deregisterAuthenticators = new ArrayList<>();
        AuthenticatorDatabase2 dbase = SdkState.getInstance().getDatabase();

        if (hardReset) {
            KeyRecord[] records = dbase.findAll();
            for (KeyRecord record : records) {
                DeregRequestBuilder.addRequest(deregisterAuthenticators, record.getAaid(), record.getKeyId());
            }
        } else if (keyId != null && !keyId.isEmpty()) {
            KeyRecord[] records = dbase.findByAppIdAndUsername(facetId, keyId);
            for (KeyRecord record : records) {
                DeregRequestBuilder.addRequest(deregisterAuthenticators, record.getAaid(), record.getKeyId());
                addAuthenticator(record.getAaid());
            }
        } else {
            KeyRecord[] records = dbase.findByAppId(facetId);
            for (KeyRecord record : records) {
                DeregRequestBuilder.addRequest(deregisterAuthenticators, record.getAaid(), record.getKeyId());
                addAuthenticator(record.getAaid());
            }
        }

        // An empty list leaves deregRequest null, so onPostExecute skips DeregistrationOperation.
        if (deregisterAuthenticators.size() == 0) {
            deregRequest = null;
        } else {
            deregRequest = DeregRequestBuilder.buildRequest(deregisterAuthenticators, facetId);
        }
    }

    /**
     * Adds nothing for unsupported AAIDs or missing registry entries. One entry is added per
     * matching record, so an AAID with two keys is added twice.
     */
    public void addAuthenticator(String aaid) {
        if (AuthenticatorRegistry.getInstance().isSupported(aaid)) {
            AuthenticatorEntry2 entry = AuthenticatorRegistry.getInstance().getEntry(aaid);
            if (entry != null) {
                // A non-ADoS entry throws ClassCastException here, which doInBackground turns into
                // UNEXPECTED_ERROR.
                AdosAuthenticatorEntry adosEntry = (AdosAuthenticatorEntry) entry.getAuthenticator();
                if (authenticators == null) {
                    authenticators = new ArrayList<>();
                }
                authenticators.add(adosEntry.getAdosAuthenticator());
            }
        }
    }

    /**
     * Only STANDARD authenticators are unlocked, each with a fresh random long as its decimal
     * string. Other types are skipped.
     */
    public void unlockAuthenticators() throws Exception {
        if (authenticators != null) {
            SecureRandom rand = new SecureRandom();
            for (Authenticator authenticator : authenticators) {
                if (authenticator.getType() == Authenticator.Type.STANDARD) {
                    authenticator.unlock(new Long(rand.nextLong()).toString());
                }
            }
        }
    }

    /**
     * First stage of every reset. Its onPostExecute decides which task, if any, comes next.
     */
    public class ResetTask extends AsyncTask<Void, Void, Error> {

        public final String facetId;
        public final String keyId;
        public boolean hardReset;
        public final IUafDeregistrationCallback callback;

        public ResetTask(String facetId, String keyId, boolean hardReset, IUafDeregistrationCallback callback) {
            // A null or empty facet is replaced here, on the calling thread, by the application
            // facet from UafMessageUtils.
            if (facetId != null && facetId.length() != 0) {
                this.facetId = facetId;
            } else {
                this.facetId = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
            }
            this.keyId = keyId;
            this.hardReset = hardReset;
            this.callback = callback;
        }

        /**
         * Ends the chain so resetInProgress cannot stay set after a cancellation.
         */
        @Override
        public void onCancelled() {
            //Shouldn't happen!
            resetInProgress = false;
            Logger.error("Unexpected cancellation of ResetTask");
            callback.onUafDeregistrationFailed(Error.UNEXPECTED_ERROR.getCode(), "Unexpected reset cancellation");
        }

        @Override
        public Error doInBackground(Void... params) {
            Logger.debug("Process reset");
            // These clears run for both soft and hard resets, and in this order. An exception from
            // any of them skips the rest and aborts request collection.
            try {
                //Clear any ADoS keys
                AdosKeyProvider.clearAll();
                clearSdkParameters();
                MidPreferenceStore.clearMids();
                OtpPolicyStore.clearPolicy();
                // A hard reset builds no request here, because HardResetTask later removes every
                // key and record itself.
                if (!hardReset) {
                    collectDeregRequests(facetId, keyId, hardReset);
                }
            } catch (UafProcessingException e) {
                Logger.error(new StringBuilder("Get dereg request failed. Error: [").append(e.getError()).append("]").toString());
                // The Error is returned rather than reported, so onPostExecute on the main thread
                // decides whether to fail or continue.
                return e.getError();
            } catch (Exception e) {
                Logger.error("Exception thrown during get dereg request");
                Logger.error(Logger.getStackTrace(e));
                return Error.UNEXPECTED_ERROR;
            }
            return null;
        }

        /**
         * Removes only these four keys from the default shared preferences; apply() commits the
         * edit asynchronously, and other entries stay.
         */
        public void clearSdkParameters() {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SdkState.getInstance().getContext());
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("com.qualevik.sdk.friendlyName");
            editor.remove("com.qualevik.sdk.deleteEnrollmentData");
            editor.remove("com.qualevik.sdk.location.updateTime");
            editor.remove("com.qualevik.sdk.supportNativeAuthenticators");
            editor.apply();
        }

        @Override
        public void onPostExecute(Error error) {
            // A hard reset ignores errors from the first stage and still wipes keys; a soft reset
            // stops and reports the error.
            if (error != null) {
                if (!hardReset) {
                    resetInProgress = false;
                    callback.onUafDeregistrationFailed(error.getCode(), error.getMessage());
                } else {
                    //Make sure we continue with a hard reset if necessary.
                    Logger.warn("Hard Reset clear SDK parameters error: " + error + ". Continue anyway.");
                    new HardResetTask(callback).execute();
                }
            } else {
                if (deregRequest != null) {
                    DeregistrationOperation operation = new DeregistrationOperation();
                    // Wraps the caller's callback. On success it runs UnlockTask when
                    // authenticators were collected; on failure it ends the run.
                    operation.deregister(deregRequest, new IUafDeregistrationCallback() {
                        @Override
                        public void onUafDeregistrationComplete() {
                            if (authenticators == null) {
                                resetInProgress = false;
                                Logger.debug("Reset completed successfully");
                                callback.onUafDeregistrationComplete();

                            } else {
                                new UnlockTask(callback).execute();
                            }
                        }

                        @Override
                        public void onUafDeregistrationFailed(int errorCode, String errorMessage) {
                            resetInProgress = false;
                            Logger.debug("Reset failed");
                            callback.onUafDeregistrationFailed(errorCode, errorMessage);
                        }
                    });
                } else if (hardReset) {
                    // Reached for every successful hard reset, since deregRequest is never built
                    // for one.
                    new HardResetTask(callback).execute();
                } else {
                    // A soft reset that found no matching records still reports completion.
                    resetInProgress = false;
                    callback.onUafDeregistrationComplete();
                }
            }
        }
    }

    /**
     * Final stage after a soft reset whose deregistration succeeded and which collected
     * authenticators.
     */
    public class UnlockTask extends AsyncTask<Void, Void, Error> {

        public final IUafDeregistrationCallback callback;

        public UnlockTask(IUafDeregistrationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onCancelled() {
            //Shouldn't happen!
            resetInProgress = false;
            Logger.error("Unexpected cancellation of UnlockTask");
            callback.onUafDeregistrationFailed(Error.UNEXPECTED_ERROR.getCode(), "Unexpected reset cancellation");
        }

        @Override
        public Error doInBackground(Void... params) {
            Logger.debug("Process unlock");
            try {
                unlockAuthenticators();
            } catch (Exception e) {
                Logger.error("Exception thrown while unlocking authenticators");
                Logger.error(Logger.getStackTrace(e));
                return Error.UNEXPECTED_ERROR;
            }
            return null;
        }

        @Override
        public void onPostExecute(Error error) {
            // Cleared before the callback runs, so the callback may start a new reset without it
            // being ignored.
            resetInProgress = false;
            if (error != null) {
                callback.onUafDeregistrationFailed(error.getCode(), error.getMessage());
            } else {
                Logger.debug("Reset completed successfully");
                callback.onUafDeregistrationComplete();
            }
        }
    }

    /**
     * Wipes all key material and SDK databases; reached for a hard reset whether or not ResetTask
     * succeeded.
     */
    public class HardResetTask extends AsyncTask<Void, Void, Error> {

        public final IUafDeregistrationCallback callback;

        public HardResetTask(IUafDeregistrationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onCancelled() {
            //Shouldn't happen!
            resetInProgress = false;
            Logger.error("Unexpected cancellation of HardResetTask");
            callback.onUafDeregistrationFailed(Error.UNEXPECTED_ERROR.getCode(), "Unexpected reset cancellation");
        }

        @Override
        public Error doInBackground(Void... params) {
            Logger.debug("Process hard reset");
            try {

                OtpTimeIntervalStore.removeTimeInterval();

                AuthenticatorDatabase2 dbase = SdkState.getInstance().getDatabase();

                // Remove all keys from the keystore
                KeyRecord[] records = dbase.findAll();
                // A key that fails to be removed is logged and skipped, so one bad entry does not
                // stop the database wipe.
                for (KeyRecord record : records) {
                    // The keystore alias is the decoded keyId, looked up in the keystore type
                    // stored on the record.
                    String privateKeyAlias = UafMessageUtils.uafDecodeKeyId(record.getKeyId());
                    try {
                        Logger.debug("Remove key with ID: " + record.getKeyId() + ", AAID: " + record.getAaid());
                        SecureKeyStore keyStore = getKeyStore(record.getKeyStoreType());
                        keyStore.removeKey(privateKeyAlias);
                    } catch (Exception e) {
                        Logger.warn("Failed to remove key: " + privateKeyAlias + " Error: " + e.getMessage());
                    }
                }

                // Delete all keys from the DB
                Logger.debug("Clear keys table");
                // The tables are cleared only after the key loop, since the records supply the
                // aliases and keystore types it needs.
                dbase.clearAll();

                // Delete all counters from the DB
                Logger.debug("Clear counters table");
                SdkState.getInstance().getLocalDatabase().clearAll();

                // Remove all authenticator data
                Logger.debug("Remove authenticator data");
                AuthenticatorFactory.resetSupportedAuthenticators(SdkState.getInstance().getContext());
            } catch (Exception e) {
                Logger.error("Exception thrown while performing hard reset");
                Logger.error(Logger.getStackTrace(e));
                return Error.UNEXPECTED_ERROR;
            } finally {
                // Runs whether or not the steps above threw. Its own failure is only logged and
                // does not change the returned Error.
                try {
                    Logger.debug("Remove crypto data");
                    CryptoSdk.getInstance().reset(SdkState.getInstance().getContext());
                } catch (Exception e) {
                    Logger.warn(new StringBuilder("Failed to remove crypto data: ").append(e.getMessage()).toString());
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Error error) {
            // Sets resetInProgress to false for a hard reset, whether it succeeded or failed.
            resetInProgress = false;
            if (error != null) {
                Logger.debug("Hard Reset failed: " + error);
                callback.onUafDeregistrationFailed(error.getCode(), error.getMessage());
            } else {
                Logger.debug("Hard Reset completed successfully");
                callback.onUafDeregistrationComplete();
            }
        }

        /**
         * Picks the keystore the key was created in; a record without a type uses "Software". The
         * Bundle asks for an EC keystore and for the named store to be used.
         */
        public SecureKeyStore getKeyStore(String keyStoreName) throws SecurityFactoryException {
            String keyStoreOrder;
            if (keyStoreName == null) {
                keyStoreOrder = "Software";
            } else {
                keyStoreOrder = keyStoreName;
            }
            final Bundle parameters = new Bundle();
            parameters.putString("key.property.algorithm", "EC");
            parameters.putString("keyStoreOrder", keyStoreOrder);
            parameters.putBoolean("useSpecifiedKeyStore", true);
            return SecureStorageFactory.getKeyStoreInstance(SdkState.getInstance().getContext(), parameters);
        }
    }
}
