/*
 * Turns a single ASM authentication response into sign assertions for a batch of authentication
 * results and records which manager each authenticator was bound to. For every result, process
 * copies the response's assertion, scheme and extensions into a new AuthenticatorSignAssertion and
 * attaches it, so all results in the batch carry the same assertion data. It then decodes the
 * base64url assertion, parses it as TLV, keys the parsed tags by the AAID tag's value and hands
 * that one-entry map to the repository callback. Last, it saves the AAID-to-manager-id pair in the
 * MidStore.
 */
package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorEntry;
import com.qualevik.fido.client.sdk.authMan.MidPreferenceStore;
import com.qualevik.fido.client.sdk.authMan.MidStore;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.AuthenticateAsmResponse;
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

public class AsmAssertionBinder implements ServerMessage<AuthenticatorEntry> {

    /**
     * Receives the parsed assertions; setAssertions is called once per result, each time with a
     * new map.
     */
    public AuthenticatorRepository callback;
    public AuthenticateAsmResponse response;
    /**
     * Created per binder; saveMid stores one AAID-to-manager pairing per processed result.
     */
    public MidStore authenticatorStore = new MidPreferenceStore();

    public AsmAssertionBinder(AuthenticateAsmResponse response, AuthenticatorRepository callback) {
        this.response = response;
        this.callback = callback;
    }

    @Override
    public void process(Collection<AuthenticationResult<AuthenticatorEntry>> authResults) throws Exception {
        // An empty collection leaves the callback and the store untouched.
        for (AuthenticationResult<AuthenticatorEntry> item: authResults) {
            AuthenticatorSignAssertion assertion = new AuthenticatorSignAssertion();
            assertion.assertion = response.responseData.assertion;
            assertion.assertionScheme = response.responseData.assertionScheme;
            assertion.exts = response.exts;
            item.assertion = assertion;

            TlvParser parser = new TlvParser();
            Map<String, AssertionResult> assertResultMap = new HashMap<>();

            Logger.debug(MessageBuilder.start("Parse sign assertion: ").append(assertion.assertion).toString());
            // A decode or parse error here leaves the current result with its assertion already
            // attached, but nothing goes to the callback or the store.
            TlvDocument document = parser.parse(new TlvReader(UafMessageUtils.decodeBase64URL(assertion.assertion)), false);
            // The map key is the AAID read from inside the assertion, not the AAID of the result's
            // authenticator.
            assertResultMap.put(new String(document.getTags().get(TlvTag.TAG_AAID.value).tagValue),
                    new AssertionResult(assertion, document.getTags()));
            callback.setAssertions(assertResultMap);

            Logger.debug("Bind ASM authenticator on auth: " + item.authenticator.getAuthenticator().getAuthenticator().getAaid() +
                    " to manager: " + item.authenticator.getManager().getId());
            authenticatorStore.saveMid(item.authenticator.getAuthenticator().getAuthenticator().getAaid(),
                    item.authenticator.getManager().getId());
        }
    }
}
