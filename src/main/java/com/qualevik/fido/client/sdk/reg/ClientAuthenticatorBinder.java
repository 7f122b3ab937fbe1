/*
 * Matches each registration item to the registration assertion that carries the same AAID in its
 * TLV data. It then gives the item that assertion and its key ID bytes, and records which manager
 * owns that AAID. All assertions in the response are parsed first into a map keyed by AAID, so the
 * second loop only looks entries up. Server extensions from the response header go to the shared
 * extension settings before any parsing.
 */
package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorEntry;
import com.qualevik.fido.client.sdk.authMan.MidPreferenceStore;
import com.qualevik.fido.client.sdk.authMan.MidStore;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.tlv.TlvDocument;
import com.qualevik.fido.client.sdk.tlv.TlvParser;
import com.qualevik.fido.client.sdk.tlv.TlvReader;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.tlv.TlvValue;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.log.MessageBuilder;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ClientAuthenticatorBinder implements RegistrationBinder<AuthenticatorEntry> {

	public MidStore authManager = new MidPreferenceStore();
	public RegistrationResponse regResp;

	public ClientAuthenticatorBinder (RegistrationResponse regResp) {
		this.regResp = regResp;
	}

	@Override
	public void bindAuthenticators(Collection<RegistrationItem<AuthenticatorEntry>> items) throws Exception {

		ExtensionSettings.getSettings ().addServerExtensions (regResp.header.exts);

		TlvParser parser = new TlvParser ();
		// Keyed by AAID text; if two assertions carry the same AAID, the later one replaces the
		// earlier.
		Map<String, AssertionEntry> assertions = new HashMap<String, AssertionEntry> ();

		// Extract keyhandle bytes from each assertion
		int count = 0;
		for (AuthenticatorRegistrationAssertion assertion : regResp.assertions) {
			Logger.debug(MessageBuilder.join("Parse registration assertion index (", count, "): ").append (assertion.assertion).toString());
			// The assertion is base64url text, so it is decoded to raw bytes before the TLV parser
			// reads it.
			TlvReader reader = new TlvReader (UafMessageUtils.decodeBase64URL(assertion.assertion));
			TlvDocument document = parser.parse (reader, true);
			TlvValue aaidValue = document.getTags().get (TlvTag.TAG_AAID.value);
			// The AAID bytes become a String with the platform default charset, and this must
			// equal the authenticator's AAID string for the lookup below to find it.
			assertions.put(new String (aaidValue.tagValue), new AssertionEntry (assertion, document.getTags()));
			count ++;
		}

		for (RegistrationItem item : items) {

			String aaid = item.authenticator.getAuthenticator ().getAuthenticator ().getAaid ();
			// Each item's AAID must be among the parsed assertions; otherwise entry is null and
			// the next line throws out of bindAuthenticators.
			AssertionEntry entry = assertions.get (aaid);
			item.registrationAssertion = entry.getAssertion ();
			// These raw key ID bytes are what RegistrationOperation2 later encodes into the stored
			// key record's key ID.
			item.rawData = entry.getTlvFields ().get (TlvTag.TAG_KEYID.value).tagValue;
			Logger.debug(MessageBuilder.start("Bind client authenticator on reg: ")
						.append(item.authenticator.getAuthenticator().getAuthenticator().getAaid())
						.append(" to manager: ")
						.append(item.authenticator.getManager().getId())
						.toString());
			authManager.saveMid(item.authenticator.getAuthenticator ().getAuthenticator ().getAaid (), item.authenticator.getManager().getId());
		}
	}

	/**
	 * Keeps an assertion together with its parsed TLV tags, so the second loop needs no second
	 * parse.
	 */
	public class AssertionEntry {

		public AuthenticatorRegistrationAssertion assertion;
		public Map<Integer, TlvValue> tlvFields;

		public AssertionEntry(AuthenticatorRegistrationAssertion assertion, Map<Integer, TlvValue> tlvFields) {
			this.assertion = assertion;
			this.tlvFields = tlvFields;
		}

		public AuthenticatorRegistrationAssertion getAssertion() {
			return assertion;
		}

		public Map<Integer, TlvValue> getTlvFields() {
			return tlvFields;
		}
	}
}
