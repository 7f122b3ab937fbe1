package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorEntry;
import com.qualevik.fido.client.sdk.authMan.MidPreferenceStore;
import com.qualevik.fido.client.sdk.authMan.MidStore;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.RegisterAsmResponse;
import com.qualevik.fido.client.sdk.tlv.TlvDocument;
import com.qualevik.fido.client.sdk.tlv.TlvParser;
import com.qualevik.fido.client.sdk.tlv.TlvReader;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.tlv.TlvValue;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.util.Collection;

/**
 * This class provides a binder which takes the key ID and assertion from an ASM registration
 * response and binds each registered authenticator to its manager.
 *
 */
public class AsmRegistrationBinder implements RegistrationBinder<AuthenticatorEntry> {

	/**
	 * Records which manager owns each registered AAID.
	 */
	public MidStore authManager = new MidPreferenceStore();
	public RegisterAsmResponse regResp;


    /**
     * Constructor for AsmRegistrationBinder. The Asm registration response is consumed and
     * the response stored so that the keys bound to authenticators can be extracted.
     * @param regResp A RegisterAsmResponse.
     */
	public AsmRegistrationBinder(RegisterAsmResponse regResp) {
		this.regResp = regResp;
	}


    /**
     * Binds the registered keys to their authenticators.
     * @param items The list of authenticators and their respective items.
     */
	@Override
	public void bindAuthenticators(Collection<RegistrationItem<AuthenticatorEntry>> items) throws Exception {

		// Bind the keys to their authenticators
		for (RegistrationItem item : items) {

			AuthenticatorRegistrationAssertion registrationAssertion;
	    	TlvValue value;
	    	byte[] keyHandleBytes;
	    	
	    	// Extract keyhandle bytes from the assertion
			TlvParser oscParser = new TlvParser();
	    	// Every item reads the same single ASM response, so each gets the same key ID and
	    	// assertion; this expects one item per response.
	    	TlvReader oscReader = new TlvReader(
	    			UafMessageUtils.decodeBase64URL(regResp.responseData.assertion));
	    	TlvDocument oscDocument = oscParser.parse(oscReader, true);
	    	value = oscDocument.getTags().get(TlvTag.TAG_KEYID.value);
	    	// Throws a NullPointerException if the assertion has no KEYID tag.
	    	keyHandleBytes = value.tagValue;
	    	
	    	item.rawData = keyHandleBytes;

			registrationAssertion = new AuthenticatorRegistrationAssertion();
			registrationAssertion.assertion = regResp.responseData.assertion;
			registrationAssertion.assertionScheme = regResp.responseData.assertionScheme;
			// Extensions are copied from the ASM response as a whole onto the assertion.
			registrationAssertion.exts = regResp.exts;
			item.registrationAssertion = registrationAssertion;

			Logger.debug("Bind ASM authenticator on reg: " + item.authenticator.getAuthenticator().getAuthenticator().getAaid() + " to manager: " + item.authenticator.getManager().getId());
			authManager.saveMid(item.authenticator.getAuthenticator().getAuthenticator().getAaid(), item.authenticator.getManager().getId());
		}
	}
}
