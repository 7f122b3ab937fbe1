/*
 * Runs one registration across several authenticator sets at once, with one RegistrationOptions
 * session per set. The app's choice arrives through onChooseAuthenticatorComplete.
 * applyAuthenticatorSets then stores the sets and runs extension processing, and on success
 * initialiseSessions builds every session and starts each on its current group's manager. Each
 * session reports a finished group through onRegistrationsReady, which either starts that
 * session's next group or marks the whole process finished and completes it. onRegistrationFailed
 * instead walks abortNextAuthenticator over the sessions before reporting. Both paths test the
 * volatile finished flag first, so callbacks that arrive after the end are ignored.
 */
package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.authMan.CancellableOperation;
import com.qualevik.fido.client.sdk.authMan.GroupedItems;
import com.qualevik.fido.client.sdk.authMan.RegistrationOptions;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionRegistry2;
import com.qualevik.fido.client.sdk.exts.ExtensionResult;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.pagedui.PagedUiChecker;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.qualevik.fido.client.sdk.ui.RegistrationPagedUIAuthenticator;

import java.util.ArrayList;
import java.util.List;

public class RegistrationProcess extends RegistrationOperation2 {

    /**
     * One session per chosen set, where the array index equals the session's sessionIndex; this
     * stays null until initialiseSessions runs.
     */
    public RegistrationOptions[] authenticatorSessions;
    /**
     * Holds one slot per session, filled by onRegistrationPagedUiReady using the session index the
     * manager reports.
     */
    public RegistrationPagedUIAuthenticator[] pagedUIAuthenticators;
    public volatile boolean finished;
    /**
     * Counts the filled slots in pagedUIAuthenticators; reaching authenticatorSets.length triggers
     * delivery of the full array.
     */
    public volatile int pagedUIAuthenticatorCount;
    /**
     * The session whose callback last reported a group; storeRegisteredKeys and
     * buildRegistrationResponseMessage read only this session.
     */
    public int currentIndex;

    /**
     * Its length sets the number of sessions and bounds both the paged UI count and the abort
     * walk.
     */
    public Authenticator[][] authenticatorSets;

    public RegistrationProcess() {
    }

    private RegistrationOptions currentSession() {
        return authenticatorSessions[currentIndex];
    }

    /**
     * currentGroup is read again on each call, so once groupIndex has been incremented the same
     * call starts that session's next group; passing this routes the manager's callbacks back
     * here.
     */
    private void startSession(int sessionIndex) {
        authenticatorSessions[sessionIndex].currentGroup().getManager().startRegistration(
                authenticatorSessions[sessionIndex].currentGroup(), authenticatorSessions[sessionIndex],
                this);
    }

    @Override
    public void chooseAuthenticatorSet() {
        // The compatibility check runs before the groups reach the app's chooser, which answers
        // through one of the onChooseAuthenticatorComplete overloads.
        PagedUiChecker.requireCompatibleAuthenticators(policy);
        session.callback.chooseAuthenticator(policy.getAuthenticatorGroups(), this);
    }

    @Override
    public void storeRegisteredKeys() {
        // Store the data of every completed registration
        for (GroupedItems<RegistrationItem> items: currentSession().pendingGroups) {
            List<RegistrationItem> registrationItems = items.getItems();
            for (RegistrationItem item: registrationItems) {
                // Each item is stored with the session's facet id, the username from the current
                // message read as a RegistrationRequest, and the item's own AAID.
                storeRegisteredKey(currentSession().facetId, item.rawData,
                                    ((RegistrationRequest)currentSession().currentMessage()).username,
                                    item.authenticator.getAuthenticator().getAuthenticator().getAaid(),
                                    item.uafMessage);
            }
        }
    }

    @Override
    public void onChooseAuthenticatorComplete(Authenticator[] authenticatorSets) {
        // This overload accepts only null, meaning every policy set; those sets then go through
        // without the validation the two-dimensional overload applies.
        if (authenticatorSets != null) {
            throw new IllegalArgumentException("To restrict the choice of authenticator sets, call onChooseAuthenticatorComplete(Authenticator[][])");
        }
        applyAuthenticatorSets(policy.getAuthenticatorGroups(), false);
    }

    @Override
    public void onChooseAuthenticatorComplete(Authenticator[][] authenticatorSets) {
        applyAuthenticatorSets(authenticatorSets, true);
    }

    /**
     * A caller-restricted choice is checked against the policy first; a UafProcessingException
     * keeps its error code, and any other exception becomes UNEXPECTED_ERROR.
     */
    public void applyAuthenticatorSets(Authenticator[][] authenticatorSets, boolean validateAcceptedMetadata) {
        try {
            if (validateAcceptedMetadata) {
                // Check the chosen sets against the policy's authenticator sets
                UafMessageUtils.validateAuthenticatorSets(authenticatorSets, policy.getAuthenticatorGroups());
            }
            this.authenticatorSets = authenticatorSets;
            // Sessions start only from this result callback, after extension processing reports no
            // exception.
            ExtensionRegistry2.getManager().process(session, new ExtensionResult() {
                @Override
                public void onResult(Exception e) {
                    if (e != null) {
                        Logger.error("Exception thrown while generating SDK extensions.", e);
                        failRegistration(Error.UNEXPECTED_ERROR, callback);
                    } else {
                        initialiseSessions();
                    }
                }
            });

        } catch (UafProcessingException e) {
            // Keeps the processing error's code but replaces the message with one that embeds the
            // original.
            String message = "Exception thrown while attempting to process policy filter result. Error: [" + e.getMessage() + "]";
            failRegistration(new Error(e.getError().getCode(), message), callback);
        } catch (Exception e) {
            Logger.error("Exception thrown while attempting to process policy filter result.", e);
            failRegistration(Error.UNEXPECTED_ERROR, callback);
        }
    }

    @Override
    public void onRegistrationsReady(int sessionIndex, GroupedItems<RegistrationItem> items) {

        // Once finished is set by success or failure, late reports from other sessions are
        // dropped.
        if (!finished) {
            try {

                // The reporting session becomes current, so later reads through currentSession use
                // its pending groups and message.
                currentIndex = sessionIndex;

                currentSession().pendingGroups.add(items);

                currentSession().groupIndex++;

                // For example, with two groups the first report moves groupIndex from 0 to 1, and
                // since 1 < 2 the next group starts; the second report makes it 2, so this session
                // finishes the whole registration, even if other sessions are still running.
                if (currentSession().groupIndex < currentSession().groups.size()) {
                    startSession(sessionIndex);
                } else {
                    finished = true;
                    completeRegistration();
                }

            } catch (Exception e) {
                Logger.error("Exception thrown while attempting to complete registration.", e);
                // An exception here goes through the failure path, so every session is notified
                // before the error is reported.
                onRegistrationFailed(Error.UNEXPECTED_ERROR);
            }
        }
    }

    /**
     * error2 is the error reported once the abort walk ends; authenticatorIndex2 is the next
     * session the walk will notify.
     */
    public Error error2;
    public int authenticatorIndex2;

    @Override
    public void onRegistrationFailed(Error error) {
        if (!finished) {
            // Any error, a user cancel included, ends the registration.
            finished = true;
            error2 = error;
            authenticatorIndex2 = 0;
            // The walk always starts from session 0, whichever session failed.
            abortNextAuthenticator();
        }
    }

    @Override
    public void onRegistrationPagedUiReady(int sessionIndex, RegistrationPagedUIAuthenticator pagedUIAuthenticator) {

        // Until every set has a paged UI, slots are recorded by session index, and an index of -1
        // fills nothing but still rechecks the count. With two sets, the first call brings the
        // count to 1 and sends nothing, and the second brings it to 2 and delivers the array. Any
        // call after that takes the else branch and delivers its authenticator alone with its
        // session index.
        if (pagedUIAuthenticatorCount < authenticatorSets.length) {
            if (sessionIndex != -1) {
                pagedUIAuthenticators[sessionIndex] = pagedUIAuthenticator;
                ++pagedUIAuthenticatorCount;
            }
            if (pagedUIAuthenticatorCount == authenticatorSets.length) {
                session.callback.onPagedUIAuthenticatorsReady(new PagedUIAuthenticators(pagedUIAuthenticators, false));
            }
        } else {
            PagedUIAuthenticator[] array = {pagedUIAuthenticator};
            session.callback.onPagedUIAuthenticatorsReady(new PagedUIAuthenticators(array, false, true, sessionIndex));
        }
    }

    @Override
    public void abortNextAuthenticator() {
        // Only the first group's manager in each session is notified, and the next session is
        // notified only from the previous one's onComplete. An error from the abort is logged, but
        // the walk continues.
        final AuthenticatorGroup group = authenticatorSessions[authenticatorIndex2].groups.get(0);
        group.getManager().notifyResult(error2.getCode(), error2.getMessage(), new CancellableOperation.OperationCallback() {
            @Override
            public void onComplete(Error error) {
                if (error != null) {
                    Logger.error("Failed to abort registration: " + group.toString() + "with error code: " + error.getCode() + " and message: " + error.getMessage());
                }

                // After the last session, the stored error2 is reported once through
                // failRegistration.
                if (++authenticatorIndex2 < authenticatorSets.length) {
                    abortNextAuthenticator();
                } else {
                    Logger.error("***********************");
                    Logger.error("SDK UAF REGISTER FAILED");
                    Logger.error("***********************");
                    failRegistration(error2, callback);
                }
            }
        });
    }

    @Override
    public String buildRegistrationResponseMessage() {

        Logger.debug("Create registration response message");

        List<AuthenticatorRegistrationAssertion> assertions = new ArrayList<>();

        // Assertions are taken from every pending group of the current session, in the order the
        // groups were added.
        for (GroupedItems<RegistrationItem> groupedItems : currentSession().pendingGroups) {
            for (RegistrationItem registrationItem : groupedItems.getItems()) {
                assertions.add(registrationItem.registrationAssertion);
            }
        }

        RegistrationResponse[] registrationResponses = new RegistrationResponse[1];
        // The session's requestId is passed as fcParams, and the single response is serialised as
        // a one-element JSON array.
        registrationResponses[0] = RegistrationResponseBuilder.buildResponse(
        		(RegistrationRequest)currentSession().currentMessage(),
        		currentSession().requestId,
                assertions);

        return gson.toJson(registrationResponses);
    }

    @Override
    public void closeSession() {
        // The null check covers a cancel or close that arrives before initialiseSessions has built
        // any sessions.
        if (authenticatorSessions != null) {
            for (RegistrationOptions authenticatorSession: authenticatorSessions) {
                authenticatorSession.destroyGroups();
            }
        }
    }

    @Override
    public void cancelAuthenticationUI() {
        // Closes the sessions and signals onDone without reporting a registration failure.
        closeSession();
        callback.onDone();
    }

    @Override
    public void failRegistration(Error error, ExternalRegistrationListener callback) {
        // Reports through the listener passed in, not through the inherited callback field.
        callback.onUafRegistrationFailed(error);
    }

    private void initialiseSessions() {

        try {

            // Resets the count and finished flag each time sessions are built, so state from an
            // earlier run does not leak in.
            pagedUIAuthenticatorCount = 0;
            finished = false;
            final int size = authenticatorSets.length;
            authenticatorSessions = new RegistrationOptions[size];
            pagedUIAuthenticators = new RegistrationPagedUIAuthenticator[size];

            for (int i = 0; i < size; ++i) {
                authenticatorSessions[i] = new RegistrationOptions(session);
                authenticatorSessions[i].sessionIndex = i;
                // Each set becomes a list of non-transaction groups, and pendingGroups is sized to
                // that group count.
                authenticatorSessions[i].groups = AuthenticatorGroup.buildGroups(authenticatorSets[i], AuthenticatorGroup.OperationType.NonTransactionOperation);
                authenticatorSessions[i].pendingGroups = new ArrayList<>(authenticatorSessions[i].groups.size());

            }

            // Every session exists before any is started, since a callback may arrive at once;
            // a failure reported at once ends the loop, and an exception also fails the
            // registration.
            for (int i = 0; i < size && !finished; ++i) {
                startSession(i);
            }

        } catch (UafProcessingException e) {
            // Mirrors applyAuthenticatorSets: a UafProcessingException keeps its code, and any
            // other exception becomes UNEXPECTED_ERROR.
            String message = "Exception thrown while attempting to initialise registration. Error: [" + e.getMessage() + "]";
            failRegistration(new Error(e.getError().getCode(), message), callback);
        } catch (Exception e) {
            Logger.error("Exception thrown while attempting to initialise registration.", e);
            failRegistration(Error.UNEXPECTED_ERROR, callback);
        }
    }
}
