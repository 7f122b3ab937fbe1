package com.qualevik.fido.client.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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
import com.qualevik.fido.client.sdk.core.BackupAuthenticatorInfo;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.OOTPGenerationCallback;
import com.qualevik.fido.client.sdk.core.OOTPGenerationParams;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.sdk.authenticator.AuthenticatorJobsTest;
import com.qualevik.sdk.authenticator.capture.CaptureActivity;
import com.qualevik.sdk.authenticator.capture.OOTPFragment;
import com.qualevik.sdk.authenticator.controller.PasscodeControllerProtocol;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The FIDO client's jobs through FidoSdkImpl, from UAF request messages built here, with the
 * authenticator SDK's passcode (and offline OTP) authenticator doing the signing. Initialisation
 * stops at the licence check (there is no licence); the test then puts the SDK into the state
 * after the check.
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

    @After
    public void unlock() {
        SdkState.getInstance().setLocked(false); // the next test's SDK starts before its licence check again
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

    /** Drives the passcode capture page the SDK hands over, then waits for the outcome. */
    static class Ui {
        PagedUIAuthenticators pages;
        String result;
        String failure;

        void capture(boolean register) throws Exception {
            assertNotNull(await(() -> pages != null ? pages : failure));
            assertNull(failure);
            PasscodeControllerProtocol controller = (PasscodeControllerProtocol) pages.getPagedUIAuthenticators()[0].getController();
            controller.startCapture();
            if (register) {
                assertNull(controller.registerPasscode("2468".toCharArray(), null));
            } else {
                controller.authenticatePasscode("2468".toCharArray(), null);
            }
        }
    }

    /** Registers "alice" with the passcode authenticator and returns the RegistrationResponse. */
    String registerAlice() throws Exception {
        final Ui ui = new Ui();
        sdk.register("[{" + header("Reg") + ",\"challenge\":\"" + CHALLENGE + "\",\"username\":\"alice\"," + policy() + "}]",
                new IUafRegistrationExCallback() {
            @Override public void onUafRegistrationComplete(String response) { ui.result = response; }
            @Override public void onUafRegistrationFailed(Error error) { ui.failure = error.getCode() + " " + error.getMessage(); }
            @Override public void chooseAuthenticator(Authenticator[][] sets, IChooseAuthenticatorCallback callback) { callback.onChooseAuthenticatorComplete((Authenticator[]) null); }
            @Override public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pages) { ui.pages = pages; }
            @Override public void onServerData(String data, IServerDataAuthenticateCallback callback) { }
        });
        ui.capture(true);
        assertNotNull(await(() -> ui.result != null ? ui.result : ui.failure));
        assertNull(ui.failure);
        return ui.result;
    }

    @Test
    public void register() throws Exception {
        String response = registerAlice();
        assertTrue(response, response.contains("\"op\":\"Reg\"") && response.contains("UAFV1TLV"));
        assertEquals(1, SdkState.getInstance().getDatabase().findByAppIdAndUsername(SdkState.getInstance().getAppId(), "alice").length);
    }

    @Test
    public void registeredKeysNameTheirAuthenticatorAndAccount() throws Exception {
        registerAlice();
        com.qualevik.fido.client.sdk.state.Key key = sdk.getKeys(SdkState.getInstance().getAppId(), "alice").iterator().next();
        assertEquals(passcodeAaid, key.getAaid());
        assertEquals("alice", key.getAccount());
    }

    @Test
    public void aMessageInNoSupportedVersionFailsAsUnsupported() throws Exception {
        final String[] result = new String[1];
        sdk.checkPolicy("[{\"header\":{\"upv\":{\"major\":9,\"minor\":9},\"op\":\"Reg\",\"appID\":\"\"},\"challenge\":\"" + CHALLENGE
                + "\",\"username\":\"alice\"," + policy() + "}]", new IUafCheckPolicyCallback() {
            @Override public void onUafCheckPolicyComplete() { result[0] = "ok"; }
            @Override public void onUafCheckPolicyFailed(int code, String message) { result[0] = "failed " + code; }
        });
        assertEquals("failed " + Error.UNSUPPORTED_VERSION.getCode(), await(() -> result[0]));
    }

    @Test
    public void authenticateWithTransaction() throws Exception {
        registerAlice();
        final String text = "Pay 10 EUR to Bob";
        String content = android.util.Base64.encodeToString(text.getBytes(), android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
        final Ui ui = new Ui();
        final Transaction[] shown = new Transaction[1];
        sdk.authenticate("[{" + header("Auth") + ",\"challenge\":\"" + CHALLENGE + "\","
                + "\"transaction\":[{\"contentType\":\"text/plain\",\"content\":\"" + content + "\"}]," + policy() + "}]",
                new AuthenticationCallback() {
            @Override public void chooseAuthenticator(Authenticator[][] sets, IChooseAuthenticatorCallback callback) { callback.onChooseAuthenticatorComplete((Authenticator[]) null); }
            @Override public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pages) { ui.pages = pages; }
            @Override public void displayTransaction(Transaction transaction, IDisplayTransactionCallback callback) {
                shown[0] = transaction;
                callback.onDisplayTransactionComplete(transaction);
            }
            @Override public void onUafAuthenticationComplete(String response) { ui.result = response; }
            @Override public void onUafAuthenticationFailed(Error error) { ui.failure = error.getCode() + " " + error.getMessage(); }
        });
        ui.capture(false);
        assertNotNull(await(() -> ui.result != null ? ui.result : ui.failure));
        assertNull(ui.failure);
        assertEquals(text, new String(android.util.Base64.decode(shown[0].content, android.util.Base64.URL_SAFE)));
        // The signed data covers the hash of the transaction the user confirmed.
        com.qualevik.fido.client.sdk.model.AuthenticationResponse response =
                new com.google.gson.Gson().fromJson(ui.result, com.qualevik.fido.client.sdk.model.AuthenticationResponse[].class)[0];
        assertEquals("UAFV1TLV", response.assertions[0].assertionScheme);
        com.qualevik.fido.client.sdk.tlv.TlvDocument signed = new com.qualevik.fido.client.sdk.tlv.TlvParser().parse(
                new com.qualevik.fido.client.sdk.tlv.TlvReader(android.util.Base64.decode(response.assertions[0].assertion, android.util.Base64.URL_SAFE)), false);
        byte[] expected = java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes());
        assertTrue(java.util.Arrays.equals(expected,
                signed.getTags().get(com.qualevik.fido.client.sdk.tlv.TlvTag.TAG_TRANSACTION_CONTENT_HASH.value).tagValue));
    }

    @Test
    public void authenticationReportsTheStatusOfTheAccountsKey() throws Exception {
        registerAlice();
        String keyId = SdkState.getInstance().getDatabase().findByAppIdAndUsername(SdkState.getInstance().getAppId(), "alice")[0].getKeyId();
        final Ui ui = new Ui();
        sdk.authenticate("[{" + header("Auth") + ",\"challenge\":\"" + CHALLENGE + "\"," + policy() + "}]",
                new AuthenticationCallback() {
            @Override public void chooseAuthenticator(Authenticator[][] sets, IChooseAuthenticatorCallback callback) { callback.onChooseAuthenticatorComplete((Authenticator[]) null); }
            @Override public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pages) { ui.pages = pages; }
            @Override public void displayTransaction(Transaction transaction, IDisplayTransactionCallback callback) { callback.onDisplayTransactionComplete(transaction); }
            @Override public void onUafAuthenticationComplete(String response) { ui.result = response; }
            @Override public void onUafAuthenticationFailed(Error error) { ui.failure = error.getCode() + " " + error.getMessage(); }
        });
        ui.capture(false);
        assertNotNull(await(() -> ui.result != null ? ui.result : ui.failure));
        assertTrue(ui.result, ui.result.contains("com.qualevik.status." + passcodeAaid + "." + keyId + ".state"));
    }

    @Test
    public void deregister() throws Exception {
        registerAlice();
        String keyId = SdkState.getInstance().getDatabase().findByAppIdAndUsername(SdkState.getInstance().getAppId(), "alice")[0].getKeyId();
        final String[] result = new String[1];
        sdk.deregister("[{" + header("Dereg") + ",\"authenticators\":[{\"aaid\":\"" + passcodeAaid + "\",\"keyID\":\"" + keyId + "\"}]}]",
                new IUafDeregistrationCallback() {
            @Override public void onUafDeregistrationComplete() { result[0] = "ok"; }
            @Override public void onUafDeregistrationFailed(int code, String message) { result[0] = code + " " + message; }
        });
        assertEquals("ok", await(() -> result[0]));
        assertEquals(0, SdkState.getInstance().getDatabase().findByAppIdAndUsername(SdkState.getInstance().getAppId(), "alice").length);
    }

    @Test
    public void choosingNoAuthenticatorSetFailsTheAuthentication() throws Exception {
        registerAlice();
        final Ui ui = new Ui();
        sdk.authenticate("[{" + header("Auth") + ",\"challenge\":\"" + CHALLENGE + "\"," + policy() + "}]",
                new AuthenticationCallback() {
            @Override public void chooseAuthenticator(Authenticator[][] sets, IChooseAuthenticatorCallback callback) { callback.onChooseAuthenticatorComplete(new Authenticator[0][]); }
            @Override public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pages) { ui.pages = pages; }
            @Override public void displayTransaction(Transaction transaction, IDisplayTransactionCallback callback) { callback.onDisplayTransactionComplete(transaction); }
            @Override public void onUafAuthenticationComplete(String response) { ui.result = response; }
            @Override public void onUafAuthenticationFailed(Error error) { ui.failure = error.getCode() + " " + error.getMessage(); }
        });
        assertNotNull(await(() -> ui.result != null ? ui.result : ui.failure));
        assertNull(ui.result);
        assertEquals(Error.NO_SUITABLE_AUTHENTICATOR.getCode() + " " + Error.NO_SUITABLE_AUTHENTICATOR.getMessage(), ui.failure);
    }

    @Test
    public void deregisterWithAnEmptyAaidRemovesTheAppsKeys() throws Exception {
        registerAlice();
        final String[] result = new String[1];
        sdk.deregister("[{" + header("Dereg") + ",\"authenticators\":[{\"aaid\":\"\",\"keyID\":\"\"}]}]",
                new IUafDeregistrationCallback() {
            @Override public void onUafDeregistrationComplete() { result[0] = "ok"; }
            @Override public void onUafDeregistrationFailed(int code, String message) { result[0] = code + " " + message; }
        });
        assertEquals("ok", await(() -> result[0]));
        assertEquals(0, SdkState.getInstance().getDatabase().findByAppIdAndUsername(SdkState.getInstance().getAppId(), "alice").length);
    }

    /**
     * Offline OTP in the SDK's default UI mode: the server's extensions (given as text) set the
     * OTP's time step and length, and SignWithOTP opens the QR screen, whose scanned transaction
     * the OTP signs. The screen's barcode detector can't be set up here, as it reports; the test
     * hands the scanned code on as the detector would.
     */
    @Test
    public void offlineOtpUsesTheServersStepAndLengthAndSignsTheScannedTransaction() throws Exception {
        sdk.setAuthenticatorChoiceUI(IFidoSdk.AuthenticatorChoiceUI.Standard);
        String otpPolicy = "[[{\"aaid\":[\"D409#0801\"]}]]";
        Extension[] exts = {
                new Extension("com.qualevik.otp.ootpKeyChain", "[\"" + AuthenticatorJobsTest.SERVER_CERT + "\"]", false),
                new Extension("com.qualevik.otp.ootpTimeStep", "60", false),
                new Extension("com.qualevik.otp.ootpLength", "6", false),
                new Extension("com.qualevik.sdk.ootpPolicy", otpPolicy, false)};
        final Ui ui = new Ui();
        sdk.register("[{\"header\":{\"upv\":{\"major\":1,\"minor\":1},\"op\":\"Reg\",\"appID\":\"\",\"exts\":" + new Gson().toJson(exts)
                + "},\"challenge\":\"" + CHALLENGE + "\",\"username\":\"alice\",\"policy\":{\"accepted\":" + otpPolicy + "}}]",
                new IUafRegistrationExCallback() {
            @Override public void onUafRegistrationComplete(String response) { ui.result = response; }
            @Override public void onUafRegistrationFailed(Error error) { ui.failure = error.getCode() + " " + error.getMessage(); }
            @Override public void chooseAuthenticator(Authenticator[][] sets, IChooseAuthenticatorCallback callback) { callback.onChooseAuthenticatorComplete((Authenticator[]) null); }
            @Override public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pages) { }
            @Override public void onServerData(String data, IServerDataAuthenticateCallback callback) { }
        });
        assertNotNull(await(() -> ui.result != null ? ui.result : ui.failure));
        assertNull(ui.failure);
        String clientKey = null;
        for (Extension ext : new Gson().fromJson(ui.result, com.qualevik.fido.client.sdk.model.RegistrationResponse[].class)[0].assertions[0].exts) {
            clientKey = "com.qualevik.otp.ecdhPubKey".equals(ext.id) ? ext.data : clientKey;
        }

        final String[] generated = new String[3];
        sdk.generateOOTP(new OOTPGenerationParams(null, "alice", IFidoSdk.OOTPGenerationMode.SignWithOTP, IFidoSdk.AuthenticatorFilter.None),
                new OOTPGenerationCallback() {
            @Override public void onOtpGenerated(String otp, String transactionData, Authenticator[] authenticators, Bundle extras) { generated[0] = otp; generated[1] = transactionData; }
            @Override public void onUafAuthenticationFailed(Error error) { generated[2] = error.getCode() + " " + error.getMessage(); }
            @Override public void chooseAuthenticator(Authenticator[][] sets, IChooseAuthenticatorCallback callback) { callback.onChooseAuthenticatorComplete((Authenticator[]) null); }
            @Override public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pages) { }
            @Override public void chooseAccount(AccountInfo[] accounts, IChooseAccountCallback callback) { }
            @Override public void displayTransaction(Transaction transaction, IDisplayTransactionCallback callback) { callback.onDisplayTransactionComplete(transaction); }
            @Override public void onServerData(String data, IServerDataAuthenticateCallback callback) { }
            @Override public void onChooseBackupAuthenticator(BackupAuthenticatorInfo info) { }
            @Override public void onAuthenticationAttemptFailed(Authenticator authenticator, Bundle extras) { }
        });
        Intent capture = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull("no QR screen; OTP " + generated[0] + ", failure " + generated[2], capture);
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, capture).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sorry, the detector could not be set up!", ShadowToast.getTextOfLatestToast());

        String text = "Pay 10 EUR to Bob";
        ((OOTPFragment) activity.getSupportFragmentManager().getFragments().get(0)).generateOOTP(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(await(() -> generated[0] != null ? generated[0] : generated[2]));
        assertNull(generated[2]);
        assertEquals(text, generated[1]);
        assertTrue(generated[0], AuthenticatorJobsTest.serverAgrees(generated[0], clientKey, text, 60, 6));
    }

    @Test
    public void aCounterMigrationThatFailsIsLeftToRunAgain() {
        com.qualevik.fido.client.sdk.db.SdkRepository counters = new com.qualevik.fido.client.sdk.db.SdkRepository(context);
        com.qualevik.fido.client.sdk.db.CounterEntry entry = new com.qualevik.fido.client.sdk.db.CounterEntry();
        entry.setAaid(passcodeAaid);
        entry.setRegistrationCounter(5);
        assertTrue(counters.insert(entry));
        // After an upgrade the row's plain counters do not decrypt.
        com.qualevik.fido.client.sdk.db.CounterDbHelper.setMigrated(true);
        assertFalse(counters.decryptCounters());
        assertTrue(com.qualevik.fido.client.sdk.db.CounterDbHelper.getMigrated());
        com.qualevik.fido.client.sdk.db.CounterDbHelper.setMigrated(false);
    }

    @Test
    public void extendedDeviceInfoWithNoCellInformationStillNamesTheCarrier() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.telephony.TelephonyManager phone = context.getSystemService(android.telephony.TelephonyManager.class);
        shadowOf(phone).setSubscriberId("001010123456789");
        shadowOf(phone).setNetworkOperatorName("Test Net");
        // In airplane mode the phone reports no cell information.
        shadowOf(phone).setAllCellInfo(null);
        shadowOf(phone).setTelephonyManagerForSubscriptionId(1, phone);
        shadowOf(context.getSystemService(android.telephony.SubscriptionManager.class)).setActiveSubscriptionInfos(
                org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).buildSubscriptionInfo());
        Bundle settings = new Bundle();
        settings.putString("com.qualevik.sdk.deviceInfo.ext", "true");
        com.qualevik.fido.client.sdk.exts.ExtensionSettings.getSettings().setInitParams(settings);
        Bundle response = new com.qualevik.fido.client.sdk.exts.ExtendedDeviceInfoExtension().buildResponse(null);
        String deviceInfo = response.getString("com.qualevik.sdk.response.deviceInfo.ext");
        assertTrue(deviceInfo, deviceInfo.contains("Test Net"));
    }

    @Test
    public void statusNamesTheDeviceChecks() {
        Bundle status = sdk.getStatus();
        // The app compares these with result names such as "NotPassed".
        com.qualevik.fido.client.sdk.state.StatusServiceImpl.CheckResult.valueOf(status.getString("device"));
        com.qualevik.fido.client.sdk.state.DeviceStateProbe.EnvironmentResult.valueOf(status.getString("environment"));
    }
}
