/*
 * Chooses the authentication flow from the SDK's configured authenticator-choice UI. The Standard
 * UI gets the base operation. The paged UI is used only when the request names an AAID with key
 * IDs, or when the database holds exactly one entry. Every other case falls back to plain choice
 * authentication.
 */
package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class AuthenticationFactory 
{
	public static AuthenticationOperation create(AuthenticationRequest request) {		
		if (SdkState.getInstance().getAuthenticatorChoiceUI() == IFidoSdk.AuthenticatorChoiceUI.Standard) {
			return new AuthenticationOperation2();
		} else {
			if (SdkState.getInstance().getAuthenticatorChoiceUI() == IFidoSdk.AuthenticatorChoiceUI.PagedMultipleChoice &&
				(hasAaidAndKeyIds(request) || isPagedUiEnabled())) {
				return new PagedMultipleChoiceAuthentication();
			} else {
				return new ChoiceAuthentication();
			}
		}
	}

	public static boolean isPagedUiEnabled() {
		return SdkState.getInstance().getDatabase().count() == 1;
	}

	/**
	 * True as soon as any criteria in any accepted set has both aaid and keyIDs non-null. For
	 * example, [[{aaid only}], [{aaid, keyIDs}]] returns true at the second set.
	 */
	public static boolean hasAaidAndKeyIds(AuthenticationRequest request) {
		boolean requiresPaging = false;
		for (MatchCriteria[] matchSet : request.policy.accepted) {
			for (MatchCriteria match : matchSet) {
				if (match.aaid != null && match.keyIDs != null) {
					requiresPaging = true;
					break;
				}
			}
			
			if (requiresPaging) break;
		}
		return requiresPaging;
	}
}
