/*
 * Binds a server-side authentication response to the authentication results it covers. process
 * first registers the response header's SDK extensions in the shared settings, then decodes and
 * TLV-parses every assertion into a map keyed by the AAID carried inside the assertion. Each
 * result then takes the assertion whose AAID matches its authenticator, and its AAID-to-manager-id
 * pairing is saved in the MidStore. The full map is passed to the repository callback once at the
 * end.
 */
package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorEntry;
import com.qualevik.fido.client.sdk.authMan.MidPreferenceStore;
import com.qualevik.fido.client.sdk.authMan.MidStore;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.tlv.TlvDocument;
import com.qualevik.fido.client.sdk.tlv.TlvParser;
import com.qualevik.fido.client.sdk.tlv.TlvReader;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.tlv.TlvValue;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import com.qualevik.fido.client.sdk.log.MessageBuilder;

public class AuthenticationResponseBinder implements ServerMessage<AuthenticatorEntry> {

    public AuthenticatorRepository callback;
    public AuthenticationResponse response;
    public MidStore authenticatorStore = new MidPreferenceStore();

    public AuthenticationResponseBinder(AuthenticationResponse response, AuthenticatorRepository callback) {
        this.response = response;
        this.callback = callback;
    }

    @Override
    public void process(Collection<AuthenticationResult<AuthenticatorEntry>> authResults) throws Exception {

        // If server has returned SDK extensions then process them
        ExtensionSettings.getSettings().addServerExtensions(response.header.exts);

        TlvParser parser = new TlvParser();
        Map<String, AssertionResult> assertResultMap = new HashMap<>();

        int i = 0;
        // Every assertion is parsed before any result is bound, because binding looks results up
        // by AAID; two assertions with the same AAID leave only the later one in the map.
        for (AuthenticatorSignAssertion assertions : response.assertions) {
            Logger.debug(MessageBuilder.start("Parse sign assertion index (").append(i).append("): ").append(assertions.assertion).toString());
            TlvDocument document = parser.parse(new TlvReader(UafMessageUtils.decodeBase64URL(assertions.assertion)), false);
            assertResultMap.put(new String(document.getTags().get(TlvTag.TAG_AAID.value).tagValue),
                    new AssertionResult(assertions, document.getTags()));
            i++;
        }

        for (AuthenticationResult<AuthenticatorEntry> item: authResults) {
            // HashMap.get returns null when no assertion carries this authenticator's AAID, and
            // getAssertion then throws a NullPointerException out of process.
            item.assertion = assertResultMap.get(item.authenticator.getAuthenticator().getAuthenticator().getAaid()).getAssertion();

            Logger.debug(MessageBuilder.start("Bind client authenticator on auth: ").append(item.authenticator.getAuthenticator().getAuthenticator().getAaid())
                    .append(" to manager: ").append(item.authenticator.getManager().getId()).toString());
            // The pairing is saved per result, so results bound before a later lookup fails keep
            // their stored pairing.
            authenticatorStore.saveMid(item.authenticator.getAuthenticator().getAuthenticator().getAaid(), item.authenticator.getManager().getId());
        }

        // Called once with all assertions after every result is bound; an exception earlier in
        // process skips this call.
        callback.setAssertions(assertResultMap);
    }
}
