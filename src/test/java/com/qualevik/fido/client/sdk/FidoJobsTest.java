package com.qualevik.fido.client.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidkeystore.AndroidKeyStoreStandIn;

import com.qualevik.fido.client.sdk.core.AuthenticationCallback;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticateCallback;
import com.qualevik.fido.client.sdk.core.IUafCheckPolicyCallback;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafDiscoverCallback;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationExCallback;
import com.qualevik.fido.client.sdk.core.impl.FidoSdkImpl;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.init.License;
import com.qualevik.fido.client.sdk.init.SdkInitialiser;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.qualevik.sdk.authenticator.controller.PasscodeControllerProtocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The FIDO client's jobs through FidoSdkImpl, from UAF request messages built here, with the
 * authenticator SDK's passcode authenticator doing the signing. Initialisation stops at the
 * licence check (there is no licence); the test then puts the SDK into the state after the check.
 */
@RunWith(RobolectricTestRunner.class)
public class FidoJobsTest {

    static <T> T await(Callable<T> done) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = done.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        return null;
    }

    static final String CHALLENGE = "HQ1VkTUQC1NJDOo6OOWdxewrb9i5WthjfKIehFxpeuU";

    Context context;
    FidoSdkImpl sdk;
    String passcodeAaid;

    @Before
    public void initialiseBehindTheLicenceCheck() throws Exception {
        AndroidKeyStoreStandIn.install();
        context = RuntimeEnvironment.getApplication();
        sdk = new FidoSdkImpl(context);
        sdk.setAuthenticatorChoiceUI(IFidoSdk.AuthenticatorChoiceUI.Paged);

        Bundle options = new Bundle();
        options.putString("com.qualevik.sdk.ignoreNativeClients", "true");
        final String[] failure = new String[1];
        final boolean[] complete = new boolean[1];
        IUafInitialiseCallback callback = new IUafInitialiseCallback() {
            @Override public void onUafInitialiseComplete() { complete[0] = true; }
            @Override public void onUafInitialiseFailed(int code, String message) { failure[0] = code + " " + message; }
        };
        sdk.initialise(options, callback);
        // Without a licence, initialisation reports the licence error.
        assertEquals("12 The supplied Daon authenticator license is not valid.", await(() -> failure[0]));
        assertFalse(sdk.isInitialised());

        // The state after the check: a licence that passed it, then the rest of initialisation.
        License checked = new License(context, "{}");
        checked.valid = true;
        checked.features = new String[] {"ALL"};
        SdkState.getInstance().setInitState(checked);
        SdkInitialiser initialiser = (SdkInitialiser) sdk.initialiser;
        initialiser.new InitialiseTask(options, null).onPostExecute(Error.NO_ERROR);
        assertEquals(Boolean.TRUE, await(() -> complete[0] ? Boolean.TRUE : null));
        assertTrue(sdk.isInitialised());

        for (Authenticator authenticator : sdk.discover().getAvailableAuthenticators()) {
            if (authenticator.getUserVerification() == 4L) {
                passcodeAaid = authenticator.getAaid();
            }
        }
        assertNotNull(passcodeAaid);
    }

    String header(String op) {
        return "\"header\":{\"upv\":{\"major\":1,\"minor\":1},\"op\":\"" + op + "\",\"appID\":\"\",\"serverData\":\"sd-1\"}";
    }

    String policy() {
        return "\"policy\":{\"accepted\":[[{\"aaid\":[\"" + passcodeAaid + "\"]}]]}";
    }

    @Test
    public void discover() throws Exception {
        final DiscoveryData[] result = new DiscoveryData[1];
        sdk.discover(new IUafDiscoverCallback() {
            @Override public void onUafDiscoverComplete(DiscoveryData data) { result[0] = data; }
            @Override public void onUafDiscoverFailed(int code, String message) { }
        });
        DiscoveryData data = await(() -> result[0]);
        assertNotNull(data);
        boolean found = false;
        for (Authenticator authenticator : data.getAvailableAuthenticators()) {
            found |= passcodeAaid.equals(authenticator.getAaid());
        }
        assertTrue(found);
    }

    @Test
    public void checkPolicy() throws Exception {
        final String[] result = new String[1];
        IUafCheckPolicyCallback callback = new IUafCheckPolicyCallback() {
            @Override public void onUafCheckPolicyComplete() { result[0] = "ok"; }
            @Override public void onUafCheckPolicyFailed(int code, String message) { result[0] = "failed " + code; }
        };
        sdk.checkPolicy("[{" + header("Reg") + ",\"challenge\":\"" + CHALLENGE + "\",\"username\":\"alice\"," + policy() + "}]", callback);
        assertEquals("ok", await(() -> result[0]));

        result[0] = null;
        sdk.checkPolicy("[{" + header("Reg") + ",\"challenge\":\"" + CHALLENGE + "\",\"username\":\"alice\","
                + "\"policy\":{\"accepted\":[[{\"aaid\":[\"FFFF#FFFF\"]}]]}}]", callback);
        assertEquals("failed 5", await(() -> result[0]));
    }
}
