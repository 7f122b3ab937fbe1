package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorHost;
import com.qualevik.fido.client.sdk.authMan.CancellableOperation;
import com.qualevik.fido.client.sdk.authMan.GroupedItems;
import com.qualevik.fido.client.sdk.authMan.RegistrationFlow;
import com.qualevik.fido.client.sdk.authMan.RegistrationOptions;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionRegistry2;
import com.qualevik.fido.client.sdk.exts.ExtensionResult;
import com.qualevik.fido.client.sdk.exts.ExtensionRegistry;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.policy.PolicyMatches;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.RegistrationPagedUIAuthenticator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.qualevik.fido.client.sdk.log.MessageBuilder;

import java.util.ArrayList;
import java.util.Date;

/**
 * Drives one UAF registration: choose an authenticator set, register each group in turn, then
 * build the response and store keys, or abort every group touched and report failure.
 */
public class RegistrationOperation2 implements RegistrationOperation, IChooseAuthenticatorCallback, RegistrationFlow.RegistrationCallback {

    public RegistrationOptions session;
    public ExternalRegistrationListener callback;
    public PolicyMatches policy;
    public boolean extensionsGenerated;
    public Error error;
    public int authenticatorIndex;
    public boolean registrationInProgress;
    /**
     * Written by cancelAuthenticationUI and read by registerCurrentAuthenticator before a group
     * starts, so a cancel that arrives between groups is honoured.
     */
    volatile public boolean cancelRequested;
    /**
     * Gson object, configured to not escape HTML.
     */
    public Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Method that is called when current internal operation completes successfully. It creates the
     * registration response, stores the registered keys and then notifies the application.
     *
     */
    public void completeRegistration() {
        // The response is built before keys are stored, so an exception while building it leaves
        // no key records behind.
        String strResponse = buildRegistrationResponseMessage();

        storeRegisteredKeys();

        Logger.debug(strResponse);
        Logger.debug("*************************");
        Logger.debug("SDK UAF REGISTER COMPLETE");
        Logger.debug("*************************");
        finishRegistration(strResponse, callback);
    }

    /**
     * Builds the registration response message from successful registration records.
     *
     * @return The registration response message.
     */
    public String buildRegistrationResponseMessage() {
        Logger.debug("Create registration response message");
        ArrayList<AuthenticatorRegistrationAssertion> assertionList = new ArrayList<AuthenticatorRegistrationAssertion>();
        // Assertions are collected in the order the groups completed, which is the order they were
        // registered.
        for (GroupedItems<RegistrationItem> group : session.pendingGroups) {
            for (RegistrationItem item : group.getItems()) {
                assertionList.add(item.registrationAssertion);
            }
        }

        RegistrationResponse[] regReqArray = new RegistrationResponse[1];

        // The response is a one-element JSON array holding a single RegistrationResponse.
        regReqArray[0] = RegistrationResponseBuilder.buildResponse(session.currentMessage(), session.requestId, assertionList);

        String strRegResponse = gson.toJson(regReqArray);

        return strRegResponse;
    }

    /**
     * Stores the list of registered keys in the database.
     */
    public void storeRegisteredKeys() {
        for (GroupedItems<RegistrationItem> group : session.pendingGroups) {
            for (RegistrationItem item : group.getItems()) {
                // Every key is stored under the username from the current message, so
                // currentMessage() must be a RegistrationRequest or this cast throws.
                storeRegisteredKey(
                                session.facetId,
                                item.rawData,
                                ((RegistrationRequest) session.currentMessage()).username,
                                item.authenticator.getAuthenticator().getAuthenticator().getAaid(),
                                item.uafMessage );
            }
        }
    }

    /**
     * Stores a registered key in the database.
     */
    public void storeRegisteredKey(String facetId, byte[] rawKeyData, String username, String aaid, String registrationMessage) {

        // The database records the encoded key ID rather than the raw key bytes.
        String keyId = UafMessageUtils.uafEncodeKeyId(rawKeyData);

        Logger.debug("Store registered key. AppID: " + facetId
                + ", KeyID: " + keyId
                + ", username: " + username
                + ", AAID: " + aaid
        );

        // Store the key in the database
        KeyRecord record = new KeyRecord();
        record.setAppId(facetId);
        record.setKeyId(keyId);
        record.setUsername(username);
        record.setAaid(aaid);
        record.setCreatedDtm(new Date());
        record.setKeyStoreType(registrationMessage);
        SdkState.getInstance().getDatabase().insertKey(record);
    }

    /**
     * Notify caller that registration operation has failed
     *
     * @param error
     *            The error to send.
     */
    public void failRegistration (Error error, ExternalRegistrationListener listener) {
        // The session is closed before the listener is told, so groups are already released when
        // the application hears of the failure.
        closeSession();
        listener.onUafRegistrationFailed(error);
    }

    /**
     * Notify caller that registration operation has finished
     *
     * @param response
     *            The registration response message to be passed to the server.
     */
    public void finishRegistration(final String response, ExternalRegistrationListener listener) {
        closeSession();
        listener.onUafRegistrationComplete(response);
    }

    /**
     * Invoked when one or more authenticators has indicated that it is ready
     * to register a new key.
     *
     * @param groupIndex    A value corresponding to the group index.
     * @param items         A list of one or more instances of authenticators
     *                      within this group.
     */
    @Override
    public void onRegistrationsReady(int groupIndex, GroupedItems<RegistrationItem> items) {
        try {
            // Cleared first so that a cancel arriving now is queued in cancelRequested instead of
            // being sent to a manager that has finished.
            registrationInProgress = false;

            session.pendingGroups.add(items);
            // groupIndex points at the next group to register; once it equals the group count,
            // every group has reported ready.
            session.groupIndex++;

            if (session.groupIndex < session.groups.size()) {
                registerCurrentAuthenticator();
            } else {

                // Extensions are generated here only if no Embedded or ADoS group caused them to
                // be generated earlier; either way this happens once before completion.
                if (!extensionsGenerated) {
                    ExtensionRegistry2.getManager().process(session, new ExtensionResult() {
                        @Override
                        public void onResult(Exception exception) {
                            if (exception == null) {
                                extensionsGenerated = true;
                                completeRegistration();
                            } else {
                                MessageBuilder.logError("Exception thrown while generating SDK extensions.", exception);
                                onRegistrationFailed(Error.UNEXPECTED_ERROR);
                            }
                        }
                    });
                } else {
                    completeRegistration();
                }
            }
        } catch (Exception e) {
            MessageBuilder.logError("Exception thrown while attempting to complete registration.", e);
            onRegistrationFailed(Error.UNEXPECTED_ERROR);
        }
    }

    /**
     * Registers with the current authenticator group, generating the SDK extensions first
     * where the group's authenticators require them.
     *
     */
    public void registerCurrentAuthenticator() {
        AuthenticatorHost.AuthenticatorOrigin origin = session.currentGroup().getManager().getSource();
        // Embedded and ADoS groups need the SDK extensions before they register; other origins
        // register straight away.
        if (extensionsGenerated
                || ((origin != AuthenticatorHost.AuthenticatorOrigin.Embedded)
                && (origin != AuthenticatorHost.AuthenticatorOrigin.ADoS))) {

            if (cancelRequested) {
                Logger.debug("Process pending cancel request. Return user cancel.");
                onRegistrationFailed(Error.USER_CANCELLED);
            } else {
                session.currentGroup().getManager().startRegistration(session.currentGroup(), session, this);
                registrationInProgress = true;
            }
        } else {
            // Extensions are generated once, then this method runs again, and with
            // extensionsGenerated set it takes the register branch.
            ExtensionRegistry2.getManager().process(session, new ExtensionResult() {
                @Override
                public void onResult(Exception exception) {
                    if (exception == null) {
                        extensionsGenerated = true;
                        registerCurrentAuthenticator();
                    } else {
                        MessageBuilder.logError("Exception thrown while generating SDK extensions.", exception);
                        onRegistrationFailed(Error.UNEXPECTED_ERROR);
                    }
                }
            });

        }
    }

    /**
     * Invoked when attempt to complete the internal operation has resulted in
     * a failure.
     *
     * @param error
     *            The error that caused the failure.
     */
    @Override
    public void onRegistrationFailed(Error error) {
        registrationInProgress = false;
        this.error = error;
        // Aborting restarts from group 0 and runs up to the current groupIndex, covering completed
        // groups as well as the one that failed.
        authenticatorIndex = 0;
        abortNextAuthenticator();
    }

    /**
     * Aborts the authenticator group at the current abort index, then continues with the
     * next group until all groups used so far have been aborted.
     */
    public void abortNextAuthenticator() {
        // Each abort is chained from the previous callback, so groups are aborted one after
        // another in index order.
        final AuthenticatorGroup group = session.groups.get(authenticatorIndex);

            group.getManager().notifyResult(error.getCode (), error.getMessage (), new CancellableOperation.OperationCallback() {
                @Override
                public void onComplete(Error abortError) {

                    // A failed abort is only logged; the chain goes on so that the remaining
                    // groups are still aborted and the listener is still told.
                    if (abortError != null) {
                        Logger.error(MessageBuilder.start("Failed to abort registration: ")
                            .append(group.toString())
                            .append("with error code: ")
                            .append(abortError.getCode())
                            .append(" and message: ")
                            .append(abortError.getMessage())
                            .toString());
                }

                authenticatorIndex++;
                // The bound is inclusive: the group at groupIndex, which may be mid-registration,
                // is aborted too. With groupIndex 1, groups 0 and 1 are aborted.
                if (authenticatorIndex <= session.groupIndex && authenticatorIndex < session.groups.size()) {
                    abortNextAuthenticator();
                } else {
                        MessageBuilder.logBanner("***********************", "SDK UAF REGISTER FAILED", "***********************");
                        // The original error stored in onRegistrationFailed is reported, not any
                        // error raised by the aborts.
                        failRegistration(error, callback);
                    }
                }
            });
    }

    /**
     *  Start the registration operation.
     *
     * @param options       The options that define the operation.
     * @param policy        The authenticator sets matched by the policy.
     * @param operation     The operation callback.
     */
    @Override
    public void start(RegistrationOptions options, PolicyMatches policy, ExternalRegistrationListener operation) {

        try {
            RegistrationOperation2.this.session = options;
            RegistrationOperation2.this.callback = operation;
            RegistrationOperation2.this.policy = policy;

            chooseAuthenticatorSet();

            } catch (UafProcessingException e) {
                Logger.error(MessageBuilder.start("Registration failed. Error: [")
                        .append(e.getError())
                        .append("]")
                        .toString());
                // Failures while starting go straight to the listener; no group has been built
                // yet, so nothing needs aborting.
                failRegistration( e.getError(), operation);
            } catch (Throwable t) {
                MessageBuilder.logError("Exception thrown during registration", t);
                failRegistration( Error.UNEXPECTED_ERROR, operation);
            }
        }

    /**
     * Choose the group of authenticators to register. These are obtained according to the policy which
     * was previously applied. If the policy contains more than one group of authenticators, or the
     * choice must always be offered, then ask the client to choose one.
     */
    public void chooseAuthenticatorSet() {
        // The set is chosen automatically only if the policy gives exactly one match and the
        // setting does not force a choice; otherwise the chooser decides.
        if ((policy.getMatches().length == 1) && (!isAlwaysAllowAuthenticatorChoice())) {
            Logger.debug ("Policy filtering resulted in one authentication set.");
            initialiseRegistration(policy.getAuthenticatorGroups()[0]);
        } else {
            Logger.debug (policy.getMatches().length + " authenticator set(s) found. Return choice to RP app.");
            session.callback.chooseAuthenticator(policy.getAuthenticatorGroups(), this);
        }
    }

    /**
     * If true, always ask the user to chose authenticator set even if there is
     * only one set provided by the policy and authenticator groups.
     * The default is false.
     * @return true if the authenticator choice must always be offered.
     */
    public boolean isAlwaysAllowAuthenticatorChoice() {
        ExtensionRegistry settings = ExtensionSettings.getSettings();
        // If the setting is missing or is any value other than "true" in any letter case, this
        // returns false.
        String alwaysAllowAuthenticatorChoice = settings.getStringOrDefault("com.qualevik.sdk.alwaysAllowAuthenticatorChoice", "false");
        return Boolean.parseBoolean(alwaysAllowAuthenticatorChoice);
    }

    /**
     * Method invoked on the completion of the ChooseAuthenticator call
     * which allows the client to select an authenticator set. The chosen
     * set is used to initialise the registration.
     *
     * @param authenticators The Authenticators chosen by the client.
     */
    @Override
    public void onChooseAuthenticatorComplete(Authenticator[] authenticators) {
        // A null selection is treated as a user cancel.
        if (authenticators == null) {
            Logger.error("User cancelled authenticator selection");
            failRegistration( Error.USER_CANCELLED, callback);
        } else {
            Logger.debug("User selected an authentication set.");
            initialiseRegistration(authenticators);
        }
    }

    /**
     * See {@link IChooseAuthenticatorCallback}. This operation must only be called in paged UI mode so
     * this implementation throws an {@link UnsupportedOperationException}.
     * @param authenticators
     * 		Not used.
     */
    @Override
    public void onChooseAuthenticatorComplete(Authenticator[][] authenticators) {
        throw new UnsupportedOperationException("This operation must only be called in paged UI mode.");
    }

    /**
     * Notify caller that this operation has failed
     *
     * @param error
     *            The error message.
     */
    @Override
    public void onChooseAuthenticatorFailed(String error) {
        if(error == null) {
            // A null message is replaced by an empty string so the log line and the Error have
            // text.
            error = "";
        }
        Logger.error(
                "Unexpected error choosing authenticators. Message: "
                + error);
        // Fail the registration operation
        failRegistration( new Error(Error.UNEXPECTED_ERROR.getCode(), error), callback);
    }

    /**
     * Initialise the registration with a set of authenticators which have been chosen
     * to be used to register.
     *
     * @param authenticators
     *              The list of Authenticators which have been chosen
     */
    public void initialiseRegistration (Authenticator[] authenticators) {

        try {
            // Validate authenticator set
            UafMessageUtils.validateAuthenticatorSet (authenticators, policy.getAuthenticatorGroups());

            // Build authenticator groups; group the Authenticators by host.
            session.groups = AuthenticatorGroup.buildGroups(authenticators, AuthenticatorGroup.OperationType.NonTransactionOperation);
            // pendingGroups is recreated for each set, so groups from an earlier selection are
            // never mixed into the response.
            session.pendingGroups = new ArrayList<>(session.groups.size());

            // Runs before any group registers, so an ADoS incompatibility fails the operation
            // without aborting anything.
            validateAdosAuthenticators(session);

            // Kick off... registration on Authenticators ...
            registerCurrentAuthenticator();

        } catch (UafProcessingException e) {
            failRegistration (
                MessageBuilder.logAndGetError(e, MessageBuilder.start("Exception thrown while attempting to initialise registration. Error: ["), "]"),
                callback);
        } catch (Exception e) {
            MessageBuilder.logError("Exception thrown while attempting to initialise registration.", e);
            failRegistration( Error.UNEXPECTED_ERROR, callback);
        }
    }

    /**
     * Check to see if an ADoS authenticator has been requested. If so,
     * verify whether this operation supports ADoS
     *
     * @param session
     *              The UAF Operation details
     */
    public void validateAdosAuthenticators (RegistrationOptions session) {

        for (AuthenticatorGroup group : session.groups) {
            if (group.getManager().getSource() == AuthenticatorHost.AuthenticatorOrigin.ADoS) {
                // ADoS groups are accepted only when the app registered with the Ex callback
                // (it handles the server data); otherwise the operation fails with
                // ADOS_COMPATIBILITY_ERROR.
                if (!session.exCallback) {
                    // The first holder's authenticator is used only to name the group in the log.
                    Authenticator authenticator = group.getManager().getHolders()[0].getAuthenticator().getAuthenticator();
                    Logger.error(MessageBuilder.start("Attempted to register ADoS authenticator, '")
                            .append(authenticator.getTitle())
                            .append("' (AAID: ")
                            .append(authenticator.getAaid())
                            .append("), using the deprecated version of IFidoSdk.register.")
                            .toString());
                    throw new UafProcessingException(Error.ADOS_COMPATIBILITY_ERROR);
                }
            }
        }
    }

    /**
     * Not used by this operation.
     * @param index
     * 		Not used.
     * @param authenticator
     * 		Not used.
     */
    @Override
    public void onRegistrationPagedUiReady(int index, RegistrationPagedUIAuthenticator authenticator) {
    }

    /**
     * Cancels are ignored until groups exist, and session.currentGroup() must be valid at this
     * point.
     */
    @Override
    public void cancelAuthenticationUI() {
        Logger.debug("Cancel request received");

        // Only handle the request once the authenticator groups have been built.
        if ((session != null) && (session.groups != null)) {
            IUafCancellableClientOperation authManager = session.currentGroup().getManager();
            // If the manager is not null, we have established the authenticator...
            if (authManager != null) {
                // If the registration is in progress, the UI has been displayed so cancellation must be handled by the active authenticator...
                if (registrationInProgress) {
                    Logger.debug("Registration in progress, cancel it.");
                    authManager.cancelAuthenticationUI();
                } else { // ...otherwise, UI wasn't displayed so we can store the cancellation request for processing later...
                    Logger.debug("Authenticator not in use, log cancel request.");
                    cancelRequested = true;
                }
            }
        }
    }

    /**
     * Closes this registration session, releasing its authenticator groups.
     */
    public void closeSession() {
        if (session != null) {
            session.destroyGroups();
        }
    }

}
