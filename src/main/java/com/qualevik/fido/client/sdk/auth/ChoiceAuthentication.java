/*
 * Runs authentication when the user may choose among the policy's authenticator sets. Once a
 * choice arrives, extensions are generated once, then one AuthenticationSession is created and
 * started per chosen set, all sharing one AuthState. Each handler works through its groups in
 * order. The handler that reports becomes the active one, and when its last group finishes,
 * extensions are attached and the response is built from its pending results. The done flag stops
 * any further results, and errors go to notifyFailure or onAuthenticationFailed.
 */
package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.authMan.AuthenticationSession;
import com.qualevik.fido.client.sdk.authMan.GroupedItems;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionRegistry2;
import com.qualevik.fido.client.sdk.exts.ExtensionResult;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.pagedui.PagedUiChecker;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.AuthenticationPagedUIAuthenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;

import java.util.ArrayList;
import java.util.List;

public class ChoiceAuthentication extends AuthenticationOperation2 {

	/**
	 * Per-run state shared by all handlers: selectedIndex indexes handlers and names the one whose
	 * results form the response, and readyCount counts handlers whose paged UI has reported.
	 */
	public class AuthState {
		public int selectedIndex;
		public AuthenticationSession[] handlers;
		public AuthenticationPagedUIAuthenticator[] pagedUIAuthenticators;
		
		public volatile int readyCount;
		public volatile boolean done;
	}
	
	public boolean extensionsReady;
	public Authenticator[][] authenticatorSets;
	
	/**
	 * Inherited code reads this through getState, which a subclass can redirect to other state
	 * objects.
	 */
	public AuthState state = new AuthState();
	
	@Override
	public void onPagedUiReady(final int handlerId, final AuthenticationPagedUIAuthenticator pagedUIAuthenticator) {
		final AuthState tempState = getState();
		// Until one report per set has arrived, reports are stored by handler index; handlerId -1
		// stores nothing but still runs the completion check. With three sets, the third report
		// sends the full array once, and any later report is forwarded alone with its handler
		// index.
		if (tempState.readyCount < authenticatorSets.length) {
			if (handlerId != -1) {
				tempState.pagedUIAuthenticators[handlerId] = pagedUIAuthenticator;
				tempState.readyCount++;
			}
			
			if (tempState.readyCount == authenticatorSets.length) {
				session.callbackRelay.onPagedUIAuthenticatorsReady(
						new PagedUIAuthenticators(tempState.pagedUIAuthenticators, true));
			}
		} else {
			session.callbackRelay.onPagedUIAuthenticatorsReady(
					new PagedUIAuthenticators(new PagedUIAuthenticator[] { 
							pagedUIAuthenticator }, true, true, handlerId));
		}
	}

    @Override
    public void notifyFailure(
			final Error error, final AuthResetCallback callback) {
		callback.onUafAuthenticationFailed(error);
	}
	
	@Override
	public void onAuthenticatorsReady(int id, final GroupedItems<AuthenticationResult> e) {
		// After done is set, late results are ignored. selectedIndex follows whichever handler
		// reports, so the latest reporter becomes active. Its results are appended and, while
		// groupIndex is below groups.size(), its next group is started.
		if (!getState().done) {
			try {
				getState().selectedIndex = id;
				getActiveHandler().pendingGroups.add(e);
				getActiveHandler().groupIndex++;			
				
				if (getActiveHandler().groupIndex < getActiveHandler().groups.size()) {
					startHandler(id);
				} else {				
					// On the last group, extensions are attached to the active handler before
					// completeAuthentication builds the response.
					getState().done = true;
					ExtensionRegistry2.getManager().attach(getActiveHandler());
					completeAuthentication();
				}
			} catch (Exception ex) {
				Logger.error(
	                    "Exception thrown while attempting to complete authentication.");
	                 Logger.error(Logger.getStackTrace(ex));
	                 onAuthenticationFailed(Error.UNEXPECTED_ERROR);
	        }
	    }
	}
    
	@Override
	public void releaseSession() {
		// Destroys the groups of every handler, not only the active one; nothing is done before
		// handlers exist.
		if (state != null && state.handlers != null) {
			for (AuthenticationSession handler : state.handlers) {
				handler.destroyGroups();
			}
		}		
	}
    
    @Override
    public void cancelAuthenticationUI() {
		// Sessions are released before the reset callback fires.
		releaseSession();
		callback.onReset();
	}
    

    @Override
	public void onChooseAuthenticatorComplete(Authenticator[] selectedAuthenticator) {
		// Only null is accepted here, meaning no restriction, and every policy set is then used
		// without validation. The two-dimensional overload validates the chosen sets against the
		// policy's.
		if (selectedAuthenticator != null) {
			throw new IllegalArgumentException("To restrict the choice of authenticator sets, call onChooseAuthenticatorComplete(Authenticator[][])");		
		}
		
		setAuthenticatorSets(getAllAuthenticatorSets(), false);
	}
    
    @Override
    public void onChooseAuthenticatorComplete(Authenticator[][] authenticators) {
    	setAuthenticatorSets(authenticators, true);
    }
    
    public Authenticator[][] getAllAuthenticatorSets() {
    	return policy.getAuthenticatorGroups();
    }
    
	/**
	 * Stores the chosen sets, then generates extensions the first time only; the asynchronous
	 * callback marks them ready and starts the run, so later calls start at once. A
	 * UafProcessingException keeps its own error, and other failures map to UNEXPECTED_ERROR.
	 */
	public void setAuthenticatorSets(Authenticator[][] authenticators, boolean validate) {
		try
        {
			if (validate) {
				UafMessageUtils.validateAuthenticatorSets(
						authenticators, getAllAuthenticatorSets());
			}
        	this.authenticatorSets = authenticators;
        	
        	if (!extensionsReady) {
	            ExtensionRegistry2.getManager().process(session, 
	            		new ExtensionResult()
	            {
	                @Override
	                public void onResult(Exception ex)
	                {
	                    if (ex != null)
	                    {
	                        Logger.error("Exception thrown while generating" +
	                        		" SDK extensions.");
	                        Logger.error(Logger.getStackTrace(ex));
	                        notifyFailure(Error.UNEXPECTED_ERROR, callback);
	                    }
	                    else
	                    {
	                        setExtensionsReady(ChoiceAuthentication.this, true);
	                        startAuthenticationFlow(ChoiceAuthentication.this);
	                    }
	                }
	            });
        	} else {
        		startAuthentication();
        	}
        } catch (UafProcessingException ex) {
            final StringBuilder message = new StringBuilder(
            		"Exception thrown while attempting to process policy filter result. Error: [");        	
            message.append(ex).append("]");
            // Processing errors are logged and reported through the failure callback.
            Logger.error(message.toString());
            notifyFailure(ex.getError(), callback);
        }
        catch (Exception ex) {
            Logger.error(
            		"Exception thrown while attempting to process policy filter result.");
            Logger.error(Logger.getStackTrace(ex));            
            notifyFailure(Error.UNEXPECTED_ERROR, callback);
        }
	}
	
    /**
     * Called from the extension callback to start the run on the given instance.
     */
    public static void startAuthenticationFlow(final ChoiceAuthentication authenticationManager) {
        authenticationManager.startAuthentication();
    }
    
	/**
	 * Resets readiness and done, then builds one handler per chosen set, so handlers[i]
	 * corresponds to authenticatorSets[i]. Groups are built as transaction operations when the
	 * request carries a non-empty transaction. Each handler's accounts are saved before it starts,
	 * and a handler is started while later ones are still being built.
	 */
	private void startAuthentication() {
		try {
			getState().readyCount = 0;
			getState().done = false;
			final int authenticatorCount = authenticatorSets.length;          
			getState().handlers = new AuthenticationSession[authenticatorCount];
			getState().pagedUIAuthenticators = new AuthenticationPagedUIAuthenticator[authenticatorCount];
			        
			AuthenticatorGroup.OperationType type = AuthenticatorGroup.OperationType.NonTransactionOperation;        	
			if (hasTransaction()) {
				type = AuthenticatorGroup.OperationType.TransactionOperation;
			}
			
			for (int handlerId = 0;handlerId < authenticatorCount;handlerId++) {
				final AuthenticationSession handler = new AuthenticationSession(session);
				handler.groups = AuthenticatorGroup.buildGroups(
						authenticatorSets[handlerId], type);
				handler.pendingGroups = new ArrayList<GroupedItems<AuthenticationResult>>(handler.groups.size());
				handler.handlerIndex = handlerId;
				handler.operation = new AuthAccountManager();
				
				handler.operation.saveAccounts(
						handler.groups, handler.facetId);
				
				getState().handlers[handlerId] = handler;
				startHandler(handlerId);
			}
            
        } catch (UafProcessingException ex) {
        	final StringBuilder message = new StringBuilder(
                    "Exception thrown while attempting to initialise authentication. Error: [");        	
            message.append(ex).append("]");
            Logger.error(message.toString());
            notifyFailure(ex.getError(), callback);
         } catch (Exception ex) {
            Logger.error(
            		"Exception thrown while attempting to initialise authentication.");
            Logger.error(Logger.getStackTrace(ex));            
            notifyFailure(Error.UNEXPECTED_ERROR, callback);
        }
		
	}
	/**
	 * Starts the handler's current group, chosen by its groupIndex, through that group's manager,
	 * with this object receiving the results.
	 */
	private void startHandler(int handlerId) {
		final AuthenticationSession handler = getState().handlers[handlerId];
		handler.currentGroup().getManager().startAuthentication(
				handler.currentGroup(), handler, this);
	}
    
	/**
	 * Sets the flag and returns the value just stored.
	 */
	public static boolean setExtensionsReady(ChoiceAuthentication authenticationManager, boolean value) {
		authenticationManager.extensionsReady = value;
		return authenticationManager.extensionsReady;
	}
	
	/**
	 * Returns the first set whose AAIDs match the results position by position, or -1. Results [A,
	 * B] against sets [[A], [A, B]] give 1, while [B, A] matches neither.
	 */
	public int indexOfMatchingSet(AuthenticationResult[] authenticators) {
		for (int i = 0;i < authenticatorSets.length;i++) {
			if (matchesSet(authenticators, authenticatorSets[i])) {
				return i;
			}
		}
		return -1;
	}

	private boolean matchesSet(AuthenticationResult[] authenticators,
			Authenticator[] set) {
		if (authenticators.length != set.length) {
			return false;
		} else {
			int i = 0;
			for (AuthenticationResult result : authenticators) {
				if (!set[i++].getAaid().equals(result.authenticator.getAuthenticator().getAuthenticator().getAaid())) {
					return false;
				}
			}
			
		}
		return true;
	}

	@Override
	public String createAuthenticationResponse() {
		Logger.debug("Create authentication response message");
		
		final List<AuthenticatorSignAssertion> assertions = 
        		new ArrayList<AuthenticatorSignAssertion>();
        
        // Assertions come from the active handler's pending groups in the order the groups
        // completed, wrapped in a one-element response for the current message and request ID.
        for (GroupedItems<AuthenticationResult> stageResults : getActiveHandler().pendingGroups) {
	    	for (AuthenticationResult result : stageResults.getItems()) {
	    		assertions.add(result.assertion);
	    	}        	
        }
        final AuthenticationResponse[] response = new AuthenticationResponse[] {
        		AuthenticationResponseBuilder.build(
        				getActiveHandler().currentMessage(), 
        				getActiveHandler().requestId, 
        				assertions) };
        
        return gson.toJson(response);
	}    
    
	/**
	 * An empty transaction array counts as no transaction, the same as null.
	 */
	public boolean hasTransaction() {
		return ((AuthenticationRequest) session.currentMessage()).transaction != null &&
				((AuthenticationRequest) session.currentMessage()).transaction.length > 0;
	}

	@Override
	public void selectAuthenticatorSet() {
		// Checks the policy's authenticators first, then asks the UI to choose among all policy
		// sets, with this object receiving the choice.
		PagedUiChecker.requireCompatibleAuthenticators(policy);
		session.callbackRelay.chooseAuthenticator(policy.getAuthenticatorGroups(), this);
	}	
	
	/**
	 * Valid only after startAuthentication has filled handlers; selectedIndex stays 0 until a
	 * handler reports.
	 */
	public AuthenticationSession getActiveHandler() {
		return getState().handlers[getState().selectedIndex];
	}

	public AuthState getState() {
		return state;
	}

	@Override
	public boolean tryAlternativeManager(Error error) {
		return false;
	}
	
	@Override
	public void onAuthenticationFailed(Error error) {
		super.onAuthenticationFailed(error);
	}
}
