/*
 * Builds an extra response bundle for registration operations that holds a JSON array of
 * authenticator descriptions, each carrying the public key algorithm read from its own
 * registration assertion. buildResponse checks the operation type, the presence of groups and the
 * feature setting, and only then calls buildAuthenticatorsJson. That method walks options.groups
 * by index and reads options.pendingGroups at the same index, so both lists must line up entry for
 * entry. extractPublicKeyAlg Base64-decodes and TLV-parses each assertion and reads two bytes from
 * its ASSERTION_INFO value.
 */
package com.qualevik.fido.client.sdk.exts;

import android.os.Bundle;
import android.util.Base64;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorHost.AuthenticatorOrigin;
import com.qualevik.fido.client.sdk.authMan.OperationState;
import com.qualevik.fido.client.sdk.authMan.RegistrationOptions;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.AuthenticatorExt;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.reg.RegistrationItem;
import com.qualevik.fido.client.sdk.tlv.TlvDocument;
import com.qualevik.fido.client.sdk.tlv.TlvParser;
import com.qualevik.fido.client.sdk.tlv.TlvReader;
import com.qualevik.fido.client.sdk.tlv.TlvValue;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds authenticator metadata JSON to registration responses only, and only when the
 * "com.qualevik.sdk.authenticatorMetadata" setting is "true".
 */
public class AuthenticatorMetadataExtension implements ExtensionProvider {

	/**
	 * Settings source read on every call; it is a public field, so another registry can be
	 * assigned after construction.
	 */
	public ExtensionRegistry settings = ExtensionSettings.getSettings();

	@Override
	public Bundle buildResponse(OperationState operationState) {
		// Only registration state contributes metadata; null and every other operation type
		// produce no bundle.
		if (operationState == null || !(operationState instanceof RegistrationOptions)) {
			return null;
		}
		RegistrationOptions options = (RegistrationOptions) operationState;
		if (options.groups == null) {
			return null;
		}
		// A missing setting falls back to "false"; Boolean.parseBoolean accepts "true" in any
		// letter case, and every other value turns the extension off.
		String value = settings.getStringOrDefault("com.qualevik.sdk.authenticatorMetadata", "false");
		if(!Boolean.parseBoolean(value)) {
			return null;
		}
		Bundle bundle = new Bundle();
		bundle.putString("com.qualevik.sdk.response.authenticatorMetadata", buildAuthenticatorsJson(options));
		return bundle;
	}

	private String buildAuthenticatorsJson(RegistrationOptions options) {
		List<AuthenticatorExt> authenticators = new ArrayList<AuthenticatorExt>();
		// Index i selects both the group and its pending group, so pendingGroups needs at least as
		// many entries as groups or get(i) throws.
		for (int i = 0; i < options.groups.size(); i++) {
			AuthenticatorOrigin authenticatorOrigin = options.groups.get(i).getManager().getSource();
			// Only authenticators from the two intent-interface origins are listed; if no group
			// matches, the JSON is an empty array "[]".
			if (authenticatorOrigin == AuthenticatorOrigin.ClientWithIntentInterface || authenticatorOrigin == AuthenticatorOrigin.AsmWithIntentInterface) {
				for (RegistrationItem registrationItem : options.pendingGroups.get(i).getItems()) {
					AuthenticatorExt authenticator = new AuthenticatorExt(registrationItem.authenticator.getAuthenticator().getAuthenticator());
					authenticator.setPublicKeyAlgAndEncoding(extractPublicKeyAlg(registrationItem.registrationAssertion));
					authenticators.add(authenticator);
				}
			}
		}
		AuthenticatorExt[] array = authenticators.toArray(new AuthenticatorExt[authenticators.size()]);
		return new Gson().toJson(array);
	}

	private short extractPublicKeyAlg(AuthenticatorRegistrationAssertion registrationAssertion) {

		//Base64 decode the assertion and convert from TLV to a structured document
		byte[] registrationAssertionRaw = Base64.decode(registrationAssertion.assertion, Base64.URL_SAFE);
		TlvReader reader = new TlvReader(registrationAssertionRaw);
		TlvParser parser = new TlvParser();	
		TlvDocument document;
		try {		
			// A parse failure is logged and rethrown unchecked, so buildResponse fails instead of
			// returning partial JSON.
			document = parser.parse(reader, true);
		} catch (Exception e) {
			Logger.error("Invalid registration assertion.");
			throw new RuntimeException("Invalid registration assertion.", e);
		}
		
		//Get the ASSERTION_INFO structure
		TlvValue assertionInfo = document.getTags().get(TlvTag.TAG_ASSERTION_INFO.value);

		//Get the public key type
		byte [] rawData = assertionInfo.tagValue;
		// The algorithm is read little-endian from the bytes at positions 5 and 6: for example
		// 0x02 at position 5 and 0x01 at position 6 give 1*256 + 2 = 258.
		int offset = 5;
		return (short ) (rawData[offset + 1]*256 + rawData[offset]);
		
	}
	
}
