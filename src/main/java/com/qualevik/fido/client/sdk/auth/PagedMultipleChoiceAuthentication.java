/*
 * Splits authentication into pages, each offering single-authenticator sets, and the user picks
 * one authenticator per page. Each page has its own PagedChoiceState in pages, and because
 * getState returns the page at pageIndex, inherited methods act on the current page. After a pick,
 * that page's sessions are released and the next page is built from the policy groups that fit
 * earlier picks. After the last page, the chosen handlers are combined into one active handler
 * whose results form the response.
 */
package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.authMan.AuthenticationSession;
import com.qualevik.fido.client.sdk.authMan.GroupedItems;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionRegistry2;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.pagedui.PagedUiChecker;
import com.qualevik.fido.client.sdk.core.Error;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PagedMultipleChoiceAuthentication extends ChoiceAuthentication {

	/**
	 * Adds the authenticator picked on this page and the one-element sets the page offered.
	 */
	public class PagedChoiceState extends AuthState {
		public Authenticator selectedAuthenticator;
		public Authenticator[][] authenticatorSets;
	}
	
	public List<PagedChoiceState> pages = new ArrayList<PagedChoiceState>();
	/**
	 * Points at the current page; pages grows by one for each page shown.
	 */
	public int pageIndex;
	/**
	 * Stays null until finalizeSelection runs.
	 */
	public AuthenticationSession activeHandler = null;
	
	@Override
	public Authenticator[][] getAllAuthenticatorSets() {
		// Returning the page's sets makes the inherited choice handling, including validation and
		// the null no-restriction case, use only this page's options.
		return getState().authenticatorSets;
	}
	
	@Override
	public boolean hasTransaction() {
		// Only the last page runs transaction operations: with a first policy group of two
		// authenticators, page 0 is non-transaction and page 1 uses the transaction if present.
		return pageIndex == policy.getAuthenticatorGroups()[0].length - 1 && super.hasTransaction();
	}    
	
	@Override
	public PagedChoiceState getState() {
		return pages.get(pageIndex);
	}
	
	@Override
	public void onAuthenticatorsReady(int id, GroupedItems<AuthenticationResult> e) {
		if (!getState().done) {
			// done is set before any work, so a second report for this page is ignored even if
			// processing fails. The matching set index and the first result's authenticator record
			// this page's pick.
			getState().done = true;
			try {
				getState().selectedIndex = indexOfMatchingSet(e.getItems().toArray(new AuthenticationResult[e.getItems().size()]));
				getState().selectedAuthenticator = e.getItems().get(0).authenticator.getAuthenticator().getAuthenticator();
				getActiveHandler().pendingGroups.add(e);
				
				releaseSession();
				

				pageIndex++;
				// The number of pages equals the size of the first policy group, e.g. 2 for [[A,
				// B], [A, C]].
				if (pageIndex < policy.getAuthenticatorGroups()[0].length) {
					requestNextPage();
				} else {
					finalizeSelection();
					ExtensionRegistry2.getManager().attach(getActiveHandler());
					completeAuthentication();
				}
			} catch (UafProcessingException ex) {
				final StringBuilder message = new StringBuilder(
						"Exception thrown while attempting to process policy filter result. Error: [");
                message.append(ex).append("]");
                Logger.error(message.toString());
                onAuthenticationFailed(ex.getError());
            } 
            catch (Exception ex) {
                Logger.error(
                		"Exception thrown while attempting to complete authentication.");
                Logger.error(Logger.getStackTrace(ex));
                
                onAuthenticationFailed(Error.UNEXPECTED_ERROR);
            }
        }

    }

	@Override
	public void notifySuccess(String response,
			AuthResetCallback callback) {
		callback.onUafAuthenticationComplete(response);
	}
	
	@Override
	public void releaseSession() {
		// Releases only the current page's handlers; earlier pages were released after their pick.
		if (pages != null && getState().handlers != null) {
			for (AuthenticationSession handler : getState().handlers) {
				handler.destroyGroups();
			}
		}
	}
	
	@Override
	public void selectAuthenticatorSet() {
		// Starts from page 0 with an empty selection, so the first page offers every authenticator
		// in the policy.
		PagedUiChecker.checkGroupSizes(policy);		
		pageIndex = 0;
		requestNextPage();
	}
	
	@Override
	public AuthenticationSession getActiveHandler() {
		// Before finalizeSelection, this is the current page's selected handler.
		return activeHandler == null ? super.getActiveHandler() : activeHandler;
	}

	// Merges the handlers chosen on each page into the handler of the first page.
	private void finalizeSelection() {
		PagedChoiceState state = pages.get(0);
		activeHandler = state.handlers[state.selectedIndex];
		for (int i = 1; i < pages.size(); i++) {
			PagedChoiceState pageState = pages.get(i);
			activeHandler.copyFrom(pageState.handlers[pageState.selectedIndex]);
		}
		
	}
	
	private boolean requestNextPage() {
		// When no sets remain, no page is added and false is returned. Otherwise the new page sits
		// at pageIndex, so getAllAuthenticatorSets hands its sets to the UI.
		final Authenticator[][] authenticatorSets = buildAuthenticatorSets();
		if (authenticatorSets.length == 0) { 
			return false;
		} else {
			final PagedChoiceState state = new PagedChoiceState();
			state.authenticatorSets = authenticatorSets;
			pages.add(state);
					
			session.callbackRelay.chooseAuthenticator(
					getAllAuthenticatorSets(), this);
			return true;
		}
	}

	private Authenticator[][] buildAuthenticatorSets() {
		// Each remaining distinct authenticator becomes a one-element set.
		final Authenticator[] dedupedSelection = dedupeAuthenticators(collectSelectedAuthenticators());
		final Authenticator[][] selection = new Authenticator[dedupedSelection.length][];
		for (int i = 0; i < dedupedSelection.length;i++) {
			selection[i] = new Authenticator[1];
			selection[i][0] = dedupedSelection[i];
		}			
		return selection;
	}
	
	private Authenticator[] dedupeAuthenticators(Authenticator[] selection) {
		// Keyed by AAID, so an authenticator listed in several groups is offered once, keeping the
		// first seen. With policy [[A, B], [A, C]], no pick yields A, B and C. After picking A the
		// groups leave B and C, and after picking B only the first group fits and yields A.
		final Map<String, Authenticator> choices = new HashMap<String, Authenticator>();
		for (Authenticator authenticator[] : policy.getAuthenticatorGroups()) {
			final Authenticator[] possible = filterMatchingSets(selection, authenticator);			
            if (possible != null) {                             		
            	if (possible.length == 0) {
            		addChoice(null, choices);
            	} else {
            		for (Authenticator a : possible) {
            			addChoice(a, choices);
            		}
            	}                    
            }
		}
		
		// NULL together with any real choice is rejected with PROTOCOL_ERROR, while NULL alone
		// means every fitting group is used up and yields no sets.
		if (!isValidChoice(choices)) {
			Logger.error("Invalid policy for paged multiple choice UI.");
			throw new UafProcessingException(Error.PROTOCOL_ERROR);		
		}
		
		if (isNullOnly(choices)) {
			choices.clear();
		}
		// HashMap values have no set order, so the page's sets need not follow policy order.
		return choices.values().toArray(new Authenticator[choices.size()]);
	}
	
	private Authenticator[] collectSelectedAuthenticators() {
		// Called after pageIndex has moved on, so it includes the pick just made on the previous
		// page.
		Authenticator[] selection  = new Authenticator[pageIndex];
		for (int i = 0; i < pageIndex;i++) {
			selection[i] = pages.get(i).selectedAuthenticator;
		}
		return selection;
	}	
	
	// A null authenticator is stored under the "NULL" key and marks a fully used set.
	private void addChoice(Authenticator a, final Map<String, Authenticator> choices) {
		if (a == null) {
			putIfAbsent("NULL", null, choices);
		} else {
			putIfAbsent(a.getAaid(), a, choices);
		}
	}
	
	// Returns the authenticators of the group not yet selected, or null if the group
	// contains none of a non-empty selection.
	private Authenticator[] filterMatchingSets(Authenticator[] selection,
			Authenticator[] matchGroup) {
		final List<Authenticator> possible = new ArrayList<Authenticator>();
		boolean nullSet = false;
		for (Authenticator a : matchGroup) {
			if (containsAaid(a, selection)) {
				nullSet = true;
			} else {
				possible.add(a);
			}
		}
		
		// With selection [B], group [A, C] returns null and [A, B] returns [A]; with no picks
		// every group comes back whole.
		if (!nullSet && selection.length != 0) {
			return null;
		} else {
			return possible.toArray(new Authenticator[possible.size()]);
		}
	}
	
	private boolean isNullOnly(Map<String, Authenticator> choices) {
		return choices.size() == 1 && choices.containsKey("NULL");
	}
	
	private void putIfAbsent(String aaid, Authenticator authenticator, Map<String, Authenticator> choices) {
		if (!choices.containsKey(aaid)) {
			choices.put(aaid, authenticator);
		}
	}
	private boolean isValidChoice(Map<String, Authenticator> choices) {
		// Any map of two or more entries fails if one of them is NULL.
		return choices.size() <= 1 || (!choices.containsKey("NULL"));
	}
	
	private boolean containsAaid(Authenticator a, Authenticator[] authenticators) {
		for (Authenticator authenticator : authenticators) {
			// Authenticators are compared by AAID only.
			if (authenticator.getAaid().equals(a.getAaid())) {
				return true;
			}
		}
		return false;				
	}
}
