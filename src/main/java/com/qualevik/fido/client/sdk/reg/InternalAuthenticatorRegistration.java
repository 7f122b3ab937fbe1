/*
 * Registers the user with built-in authenticators, one AAID at a time; index selects both the
 * current AAID and its registration item. For each AAID, performRegistration generates a random
 * key id, builds the extension bundle and either calls register directly or hands a paged UI
 * wrapper to the callback. The authenticator answers through onRegisterComplete or onFailed. After
 * completion, an AsyncTask signs the current item with RegistrationSigner; onPostExecute then
 * advances index and either starts the next AAID or delivers all items. notifyResult deregisters
 * the items up to index. The running authenticator is held under lock, so cancelAuthenticationUI
 * can cancel it.
 */
package com.qualevik.fido.client.sdk.reg;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;

import com.qualevik.fido.client.sdk.authMan.AdosAuthenticatorEntry;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.authMan.CancellableOperation.OperationCallback;
import com.qualevik.fido.client.sdk.authMan.GroupedItems;
import com.qualevik.fido.client.sdk.authMan.RegistrationFlow.RegistrationCallback;
import com.qualevik.fido.client.sdk.authMan.RegistrationOptions;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.impl.ErrorResolver;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.crypto.CryptoUtils;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.otp.OtpTimeIntervalStore;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.RegistrationPagedUIAuthenticator;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.exception.AdosModeNotProvidedException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class InternalAuthenticatorRegistration extends BaseRegistrationHandler<AdosAuthenticatorEntry>
    implements Authenticator.AuthenticatorCallback {

    /**
     * Shared by getAaids() and getItems(). It reaches getAaids().length once every authenticator
     * has been signed.
     */
    public int index = 0;
    public FinaliseAuthenticatorTask finaliseTask;
    /**
     * Set only for interactive factors and cleared when the authenticator reports back; read by
     * cancelAuthenticationUI.
     */
    public Authenticator authenticator;
    /**
     * Guards authenticator between UI cancellation and the authenticator's callbacks.
     */
    public final Object lock = new Object();

    /**
     * Valid only while index is below getAaids().length.
     */
    public String getCurrentAaid() {
        return getAaids()[index];
    }

    @Override
    public void startRegistration(
        AuthenticatorGroup authenticatorGroup,
        RegistrationOptions options,
        RegistrationCallback callback) {

        // The base setup runs first; the first AAID then starts at index 0.
        super.startRegistration(authenticatorGroup, options, callback);

        startRegistration();
    }

    /**
     * Called once per AAID, including from onPostExecute for the next one.
     * AdosModeNotProvidedException maps to AUTHENTICATOR_NOT_SUPPORTED_ON_SERVER and anything else
     * to UNEXPECTED_ERROR, both tagged with the current authenticator.
     */
    private void startRegistration() {

        try {
            performRegistration();

        } catch (AdosModeNotProvidedException e) {
            Logger.error("Exception thrown while attempting to perform " +
                "registration of AAID: " + getCurrentAaid() + " as part of " +
                "registration: " + getGroup().toString());
            Logger.error(Logger.getStackTrace(e));

            getCallback().onRegistrationFailed(
                toAuthenticatorError(Error.AUTHENTICATOR_NOT_SUPPORTED_ON_SERVER));

        } catch (Exception e) {

            Logger.error("Exception thrown while attempting to perform " +
                "registration of AAID: " + getCurrentAaid() + " as part of " +
                "registration: " + getGroup().toString());
            Logger.error(Logger.getStackTrace(e));

            getCallback().onRegistrationFailed(
                toAuthenticatorError(Error.UNEXPECTED_ERROR));
        }
    }

    public void performRegistration() throws Exception {
        // Gives 32 hex characters from a random UUID with the dashes removed, for example
        // f47ac10b58cc4372a5670e02b2c3d479.
        String fcParams = UUID.randomUUID().toString().replaceAll("-", "");

        // These bytes serve as the item's key id: they are UAF-encoded for extensions and logs,
        // and passed as a string to sign and deregister.
        getCurrentEntry().rawData = fcParams.getBytes();

        Logger.debug("Attempt to register user using authenticator with " +
            "AAID: " + getCurrentAaid());

        // Store the running authenticator so it can be cancelled, if required
        if ((getAuthenticatorInstance().getFactor() !=
            Authenticator.Factor.SILENT) && (getAuthenticatorInstance().getFactor() !=
            Authenticator.Factor.OTP)) {

                // Silent and OTP factors are not stored, so cancelAuthenticationUI finds nothing
                // to cancel for them.
                setAuthenticator(getAuthenticatorInstance());
        }

        if (SdkState.getInstance().getAuthenticatorChoiceUI() ==
            IFidoSdk.AuthenticatorChoiceUI.Standard) {

            // The returned assertion is recorded in the group with FRAGMENT UI mode. Completion
            // still arrives through onRegisterComplete or onFailed, because this object is passed
            // as the callback.
            String assertion = getAuthenticatorInstance().register(fcParams,
                buildRegistrationBundle(), this);

            getGroup().addEntry(
                getCurrentAuthenticatorModel().getAaid(),
                assertion,
                AuthenticatorGroup.UiMode.FRAGMENT
            );

        } else {

            // In paged mode the wrapper receives the same authenticator, bundle, key id and
            // callback, and the registration UI is driven from the callback side.
            RegistrationPagedUIAuthenticator pagedAuthenticator =
                new RegistrationPagedUIAuthenticator(
                    getCurrentAuthenticatorModel(),
                    getAuthenticatorInstance(),
                    buildRegistrationBundle(),
                    this,
                    getGroup(),
                    getController().getGroupAaids(),
                    fcParams
                );

            getCallback().onRegistrationPagedUiReady(
                getController().sessionIndex,
                pagedAuthenticator
            );
        }

    }

    public Authenticator getAuthenticatorInstance() {
        return getCurrentEntry().authenticator.getAuthenticator().getAdosAuthenticator();
    }

    public void setAuthenticator(Authenticator authenticator) {
        synchronized (lock) {
            this.authenticator = authenticator;
        }
    }

    private Authenticator getRunningAuthenticator() {
        synchronized (lock) {
            return authenticator;
        }
    }

    /**
     * Items are looked up with the same index as the AAIDs.
     */
    public RegistrationItem<AdosAuthenticatorEntry> getCurrentEntry() {
        return getItems().get(index);
    }

    @Override
    public void cancelAuthenticationUI() {
        // Cancel any running authenticator registration, if one exists
        Authenticator currentAuthenticator = getRunningAuthenticator();
        // Cancels only if a registration is currently running, which covers interactive factors
        // only.
        if (currentAuthenticator != null) {
            currentAuthenticator.cancel();
        }
    }

    /**
     * Left empty; this handler acts only on registration results.
     */
    @Override
    public void onAuthenticateComplete(Authenticator authenticator,
        String[] results) {
    }

    @Override
    public void onRegisterComplete(Authenticator authenticator,
        String assertions) {

        // Cleared first, so a late cancel does not reach an authenticator that has already
        // finished.
        setAuthenticator(null);

        runFinaliseTask();
    }

    public void runFinaliseTask() {
        // Replaces any earlier task reference; the signing runs off the main thread.
        finaliseTask = new FinaliseAuthenticatorTask();
        finaliseTask.execute();
    }

    public class FinaliseAuthenticatorTask extends AsyncTask<Void, Void, Error> {

        @Override
        public Error doInBackground(Void... param) {

            // A UafProcessingException keeps its own error; any other Throwable becomes
            // UNEXPECTED_ERROR.
            try {
                signAssertion();

            } catch (UafProcessingException e) {
                Logger.error("Finalise registration failed. Error: [" +
                    e.getError() + "]");
                return e.getError();

            } catch (Throwable e) {
                String msg = "Exception thrown during finalise registration.";
                Logger.error(msg);
                Logger.error(Logger.getStackTrace(e));

                return Error.UNEXPECTED_ERROR;
            }

            return Error.NO_ERROR;
        }

        @Override
        public void onPostExecute(final Error error) {
            finaliseTask = null;

            Logger.debug("Finalise Registration post execute");

            // Only code 0 advances index. With three AAIDs, for example, success on the third sets
            // index to 3, and all items are reported together.
            if (error.getCode() == 0) {

                // Move to the next authenticator
                index++;

                if (index < getAaids().length) {
                    // Perform next authenticator registration
                    startRegistration();

                } else {
                    // All authenticators have been registered
                    getCallback().onRegistrationsReady(
                        getController().sessionIndex,
                        new GroupedItems<RegistrationItem>(
                            (List) getItems()));
                }

            } else {
                // index is not incremented on failure, so getCurrentAaid still names the failing
                // authenticator.
                Logger.error("Finalise registration error. Code: " +
                    error.getCode() + ". Message: " + error.getMessage() +
                    ", AAID: " + getCurrentAaid());

                getCallback().onRegistrationFailed(toAuthenticatorError(error));
            }
        }

        @Override
        public void onCancelled() {
            finaliseTask = null;
        }

        /**
         * Signs only the current item, wrapped in a one-element list, using the controller's
         * requestId as the final challenge.
         */
        public void signAssertion() throws Exception {

            RegistrationSigningStrategy<AdosAuthenticatorEntry> strategy =
                new RegistrationSigner(getController().requestId);

            ArrayList<RegistrationItem<AdosAuthenticatorEntry>>
                itemsForCurrentAaid =
                    new ArrayList<RegistrationItem<AdosAuthenticatorEntry>>(1);

            itemsForCurrentAaid.add(getCurrentEntry());

            strategy.signRegistrations(itemsForCurrentAaid);
        }
    }

    @Override
    public void onFailed(Authenticator authenticator, int errorCode, String errorDescription) {
        // Cleared before reporting, so a later cancel does not target this failed authenticator.
        setAuthenticator(null);

        /**
         * Translate ADoS errors into FIDO protocol values
         */
        ErrorResolver errorResolver = new ErrorResolver(errorCode,
            errorDescription);
        // ErrorResolver translates the authenticator's code and description before logging and
        // reporting.
        errorCode = errorResolver.getErrorCode();
        errorDescription = errorResolver.getErrorMessage();

        Logger.error(errorCode + ": " + errorDescription + ", AAID: " +
            getCurrentAaid());

        reportError(toAuthenticatorError(
            new Error(errorCode, errorDescription)));
    }

    /**
     * Left empty; a failed verification attempt does not end the registration here.
     */
    @Override
    public void onVerificationAttemptFailed(Authenticator authenticator,
        Bundle extensions) {
    }

    public void reportError(Error error) {
        getCallback().onRegistrationFailed(error);
    }

    public Error toAuthenticatorError(Error error) {
        return new Error(error, getCurrentAuthenticatorModel());
    }

    /**
     * Starts from the AAID's extension bundle and adds the namespaced settings for the
     * controller's options, then the OTP time interval, attestation challenge and key store order.
     * Entries added later override earlier ones with the same key.
     */
    public Bundle buildRegistrationBundle() throws Exception {
        Bundle bundle = ExtensionSettings.getSettings().getBundleFor(getCurrentAaid());
        bundle.putAll(ExtensionSettings.getSettings().getNamespacedBundle(getCurrentAaid(),
            getController().options));

        OtpTimeIntervalStore.storeTimeInterval(bundle);
        addAttestationChallenge(bundle);
        addKeyStoreOrder(bundle);

        return bundle;

    }

    public com.qualevik.fido.client.sdk.model.Authenticator
        getCurrentAuthenticatorModel() {

        return getCurrentEntry().authenticator.getAuthenticator().getAuthenticator();
    }

    /**
     * Hashes requestId with the authenticator's algorithm and stores it Base64-encoded. If hashing
     * throws, the key is left out and registration continues without it.
     */
    public void addAttestationChallenge(Bundle bundle) {
        byte[] attestationChallenge = null;
        try {
            attestationChallenge = CryptoUtils.hash(
                getCurrentAuthenticatorModel().getAuthenticationAlgorithm(),
                getController().requestId.getBytes());

        } catch (Exception e) {
            Logger.error("Error calculating final challenge hash. " +
                "Android key attestation check will not be performed.");
            Logger.error(Logger.getStackTrace(e));
        }

        if (attestationChallenge != null) {
            bundle.putString("key.attestation.challenge",
                Base64.encodeToString(attestationChallenge, Base64.DEFAULT));
        }
    }

    /**
     * Added only when the keyStoreOrder setting has a non-null value.
     */
    public void addKeyStoreOrder(Bundle bundle) {
        String keyStoreOrder = ExtensionSettings.getSettings().getStringOrDefault(
            "com.qualevik.sdk.keyStoreOrder", null);
        if (keyStoreOrder != null) {
            bundle.putString("keyStoreOrder", keyStoreOrder);
        }
    }

    @Override
    public void notifyResult(int errorCode, String errorMessage, OperationCallback callback) {
        // errorCode is not checked, so every call visits entries 0 through deregEntries.
        try {
            // If the client operation has failed or been cancelled then tidy up any outstanding registrations
            // with authenticators

            int deregEntries = index;

            // Once all registrations have finished the index points past the last one
            if (index == getAaids().length) {
                // With two AAIDs both signed, index is 2 and entries 0 and 1 are visited. If the
                // second failed, index is 1 and both are still visited; deregisterEntry skips that
                // entry if its uafMessage was never set.
                deregEntries = getAaids().length - 1;
            }
            for (int i = 0; i <= deregEntries; i++) {
                RegistrationItem<AdosAuthenticatorEntry> entry = getItems().get(i);
                deregisterEntry(entry);
            }

        } catch (Exception e) {
            Logger.error("Failed to abort registration: " + e.getMessage());
            Logger.error(Logger.getStackTrace(e));
            // The first entry that throws stops the loop, so any later entries are not
            // deregistered.
            callback.onComplete(Error.UNEXPECTED_ERROR);
            return;
        }

        callback.onComplete(null);
    }

    /**
     * Acts only on entries that have both rawData and uafMessage, which are set by
     * performRegistration and by the signer respectively.
     */
    public void deregisterEntry(
        RegistrationItem<AdosAuthenticatorEntry> entry) throws Exception {

        if (entry.rawData != null && entry.uafMessage != null) {
            boolean deleteEnrollmentData = false;
            KeyRecord[] keyRecords = SdkState.getInstance().getDatabase().
                findByAaidAndAppId(entry.authenticator.getAuthenticator().getAuthenticator().getAaid(), getController().facetId);

            // Compares against the username from the controller's current registration message.
            boolean allMatchUsername = allMatchUsername(
                ((RegistrationRequest)getController().currentMessage()).username,
                keyRecords);

            if (allMatchUsername) {
                //Only delete enrolment data if all registrations with this
                //authenticator are for the specified username
                String deletedValue = ExtensionSettings.getSettings().getStringOrDefault(
                    "com.qualevik.sdk.deleteEnrollmentData",
                    "true");
                Logger.debug("Delete enrolment data extension value: " +
                    deletedValue);

                // The default is "true". parseBoolean treats any value other than a
                // case-insensitive "true" as false, which keeps the enrolment data.
                deleteEnrollmentData = Boolean.parseBoolean(deletedValue);
            }

            Logger.debug("Deregister with internal authenticator. " +
                "Authenticator keyId: " +
                UafMessageUtils.uafEncodeKeyId(entry.rawData));

            // Passes the key id string built from rawData, the stored keystore type and the
            // deletion flag to the built-in authenticator.
            entry.authenticator.getAuthenticator().getAdosAuthenticator().deregister(new String(entry.rawData), entry.uafMessage,
                deleteEnrollmentData);
        }
    }

    public boolean allMatchUsername(String username,
        KeyRecord[] keyRecords) {

        boolean allMatchUsername = true;

        // A null or empty array counts as a match, so enrolment data may be deleted when no key
        // records are found.
        if (null == keyRecords || keyRecords.length == 0) {
            return allMatchUsername;
        }

        for (KeyRecord keyRecord : keyRecords) {
            if (!keyRecord.getUsername().equals(username)) {
                allMatchUsername = false;
                break;
            }
        }

        return allMatchUsername;
    }

}
