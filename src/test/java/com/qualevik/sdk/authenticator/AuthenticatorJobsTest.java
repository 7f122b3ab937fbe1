package com.qualevik.sdk.authenticator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidkeystore.AndroidKeyStoreStandIn;

import android.graphics.Bitmap;
import android.hardware.Camera;

import com.qualevik.sdk.authenticator.controller.PasscodeControllerProtocol;
import com.qualevik.sdk.authenticator.exception.ControllerInitializationException;
import com.qualevik.sdk.face.YUV;
import com.qualevik.sdk.faceauthenticator.controller.FaceControllerProtocol;

import android.util.Base64;

import com.qualevik.sdk.authenticator.data.StorageUtils;

import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/** The authenticator jobs as their callers run them: register, then authenticate or generate. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticatorJobsTest {

    static class Recorder implements Authenticator.AuthenticatorCallback {
        String registeredKey;
        String[] authenticated;
        Bundle attemptFailed;
        String failure;

        @Override public void onAuthenticateComplete(Authenticator authenticator, String[] results) { authenticated = results; }
        @Override public void onFailed(Authenticator authenticator, int errorCode, String errorMessage) { failure = errorCode + " " + errorMessage; }
        @Override public void onRegisterComplete(Authenticator authenticator, String keyName) { registeredKey = keyName; }
        @Override public void onVerificationAttemptFailed(Authenticator authenticator, Bundle analysisResult) { attemptFailed = analysisResult; }
    }

    static <T> T await(Callable<T> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = done.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        return null;
    }

    Context context;

    @Before
    public void initialize() throws Exception {
        AndroidKeyStoreStandIn.install();
        // Each test is a fresh app process: no storage kept from an earlier one.
        StorageUtils.defaultStorage = null;
        // The device has a front camera, which the face authenticator needs.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        context = RuntimeEnvironment.getApplication();
        final Throwable[] result = new Throwable[1];
        final boolean[] done = new boolean[1];
        AuthenticatorSdk.getInstance().initialize(context, new Bundle(), new AuthenticatorSdk.InitializeCallback() {
            @Override public void onAuthenticatorSdkInitSuccess() { done[0] = true; }
            @Override public void onAuthenticatorSdkInitFailure(Throwable error) { result[0] = error; done[0] = true; }
        });
        await(() -> done[0] ? true : null);
        assertNull(result[0]);
    }

    @Test
    public void passcodeRegisterThenAuthenticate() throws Exception {
        Authenticator authenticator = AuthenticatorFactory.getAuthenticator(Authenticator.Factor.PASSCODE);
        assertNotNull(authenticator);

        final Recorder registration = new Recorder();
        PasscodeControllerProtocol enrol = (PasscodeControllerProtocol)
                authenticator.getRegistrationController("key-1", new Bundle(), registration);
        enrol.startCapture();
        assertNull(enrol.registerPasscode("2468".toCharArray(), null));
        assertEquals("key-1", await(() -> registration.registeredKey != null ? registration.registeredKey : registration.failure));
        assertTrue(authenticator.isRegistered("key-1"));

        Authenticator.KeyInfo[] keys = {new Authenticator.KeyInfo("key-1", "Software")};
        final Recorder wrong = new Recorder();
        PasscodeControllerProtocol verify = (PasscodeControllerProtocol)
                authenticator.getAuthenticationController(keys, new Bundle(), wrong);
        verify.startCapture();
        verify.authenticatePasscode("1357".toCharArray(), null);
        assertNotNull(await(() -> wrong.attemptFailed != null ? wrong.attemptFailed : wrong.authenticated));
        assertNull(wrong.authenticated);

        final Recorder right = new Recorder();
        verify = (PasscodeControllerProtocol) authenticator.getAuthenticationController(keys, new Bundle(), right);
        verify.startCapture();
        verify.authenticatePasscode("2468".toCharArray(), null);
        assertArrayEquals(new String[] {"key-1"}, await(() -> right.authenticated));
    }

    @Test
    public void passcodeLocksAfterTheAllowedAttempts() throws Exception {
        Authenticator authenticator = AuthenticatorFactory.getAuthenticator(Authenticator.Factor.PASSCODE);
        Bundle extensions = new Bundle();
        extensions.putString("lock.max.attempts", "2");
        final Recorder registration = new Recorder();
        PasscodeControllerProtocol enrol = (PasscodeControllerProtocol)
                authenticator.getRegistrationController("key-2", extensions, registration);
        enrol.startCapture();
        enrol.registerPasscode("2468".toCharArray(), null);
        assertEquals("key-2", await(() -> registration.registeredKey != null ? registration.registeredKey : registration.failure));

        Authenticator.KeyInfo[] keys = {new Authenticator.KeyInfo("key-2", "Software")};
        for (int attempt = 1; attempt <= 2; attempt++) {
            final Recorder wrong = new Recorder();
            PasscodeControllerProtocol verify = (PasscodeControllerProtocol)
                    authenticator.getAuthenticationController(keys, extensions, wrong);
            verify.startCapture();
            verify.authenticatePasscode("1357".toCharArray(), null);
            assertNotNull(await(() -> wrong.attemptFailed != null ? wrong.attemptFailed : wrong.failure));
        }
        assertTrue(authenticator.isLocked());
        try {
            authenticator.getAuthenticationController(keys, extensions, new Recorder());
            fail("a locked authenticator gives no controller");
        } catch (ControllerInitializationException e) {
            assertEquals(7, e.getCode());
        }
    }

    @Test
    public void aReenrolTokenUsedBeforeAllowsNoSecondEnrolment() throws Exception {
        Authenticator authenticator = AuthenticatorFactory.getAuthenticator(Authenticator.Factor.PASSCODE);
        final Recorder registration = new Recorder();
        PasscodeControllerProtocol enrol = (PasscodeControllerProtocol)
                authenticator.getRegistrationController("key-3", new Bundle(), registration);
        enrol.startCapture();
        enrol.registerPasscode("2468".toCharArray(), null);
        assertEquals("key-3", await(() -> registration.registeredKey != null ? registration.registeredKey : registration.failure));

        Authenticator.KeyInfo[] keys = {new Authenticator.KeyInfo("key-3", "Software")};
        Bundle reenrol = new Bundle();
        reenrol.putString("reenroll", "token-1");
        // A new token removes the passcode, and this authentication may enrol another.
        assertNotNull(authenticator.getAuthenticationController(keys, reenrol, new Recorder()));
        try {
            authenticator.getAuthenticationController(keys, reenrol, new Recorder());
            fail("a token used before allows no enrolment");
        } catch (ControllerInitializationException e) {
            assertEquals(1001, e.getCode());
        }
    }

    @Test
    public void silentAuthenticationWithARemovedKeyOnlyFails() throws Exception {
        Authenticator authenticator = AuthenticatorFactory.getAuthenticator(Authenticator.Factor.SILENT);
        final Recorder registration = new Recorder();
        authenticator.register("silent-key", new Bundle(), registration);
        assertEquals("silent-key", await(() -> registration.registeredKey != null ? registration.registeredKey : registration.failure));
        String keyStoreType = StorageUtils.getBundle(context, "extensions").getString("keyStoreType");
        Authenticator.KeyInfo[] keys = {new Authenticator.KeyInfo("silent-key", keyStoreType)};

        final Recorder before = new Recorder();
        authenticator.authenticate(keys, new Bundle(), before);
        assertArrayEquals(new String[] {"silent-key"}, await(() -> before.authenticated));

        assertTrue(authenticator.deregister("silent-key", keyStoreType, false));
        final Recorder after = new Recorder();
        authenticator.authenticate(keys, new Bundle(), after);
        assertEquals("2005 No keys", await(() -> after.failure));
        assertNull(after.authenticated);
    }

    /** The server's ECDH key (P-256) and its self-signed certificate, as the OTP key chain carries it. */
    static final String SERVER_KEY = "MIGHAgEAMBMGByqGSM49AgEGCCqGSM49AwEHBG0wawIBAQQgR8UR8qxG554c0eUNcrcKScXn+45WkSshbBhq8v8L2buhRANCAAS8X5LTmzKtbwtsctiK0Tt9nWxQ+GeOr4T2yqx9XNbEPvYzELm0xWY26Q2mLNss6KOYvqgLnrbZTjRPkFvt5Rt5";
    public static final String SERVER_CERT = "MIIBjDCCATGgAwIBAgIUcoV5IpP4cWyZT72WDxH--YYlsCwwCgYIKoZIzj0EAwIwGjEYMBYGA1UEAwwPb3RwLXRlc3Qtc2VydmVyMCAXDTI2MTIxNDEwMjA1MloYDzIxMjYxMTIwMTAyMDUyWjAaMRgwFgYDVQQDDA9vdHAtdGVzdC1zZXJ2ZXIwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAS8X5LTmzKtbwtsctiK0Tt9nWxQ-GeOr4T2yqx9XNbEPvYzELm0xWY26Q2mLNss6KOYvqgLnrbZTjRPkFvt5Rt5o1MwUTAdBgNVHQ4EFgQU1Sg9mqvyp1xYGbUDSMqxGpdgKXMwHwYDVR0jBBgwFoAU1Sg9mqvyp1xYGbUDSMqxGpdgKXMwDwYDVR0TAQH_BAUwAwEB_zAKBggqhkjOPQQDAgNJADBGAiEA79pZgAxlk6WykCkx48Xl75JYz7ixjkcSjDZ2Ur_zo_cCIQDyLYv8HMo1Dw2NRizbWovZlPBTHhJG41en-lEvHD-NMw==";

    /** RFC 6238 over HMAC-SHA256, as the server computes it. */
    static String totp(byte[] key, long millis, int step, int digits) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(millis / (step * 1000L)).array());
        int o = h[h.length - 1] & 0x0f;
        int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
        return String.format("%0" + digits + "d", bin % (int) Math.pow(10, digits));
    }

    /**
     * Whether the server, from its key and the client's ECDH key, computes this OTP for the
     * transaction (or none), in the current time step or the one before.
     */
    public static boolean serverAgrees(String otp, String clientKey, String transaction, int step, int digits) throws Exception {
        KeyFactory ec = KeyFactory.getInstance("EC");
        PrivateKey serverKey = ec.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(SERVER_KEY, Base64.DEFAULT)));
        PublicKey client = ec.generatePublic(new X509EncodedKeySpec(Base64.decode(clientKey, Base64.DEFAULT)));
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(serverKey);
        agreement.doPhase(client, true);
        byte[] secret = agreement.generateSecret();
        if (transaction != null) {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(transaction.getBytes());
            for (int i = 0; i < digest.length; i++) {
                secret[i] ^= digest[i];
            }
        }
        // The last byte of the seed carries the device flags (emulator, debuggable, rooted).
        long now = System.currentTimeMillis();
        for (int flags = 0; flags < 8; flags++) {
            byte[] seed = Arrays.copyOf(secret, secret.length);
            seed[seed.length - 1] ^= flags;
            if (otp.equals(totp(seed, now, step, digits)) || otp.equals(totp(seed, now - step * 1000L, step, digits))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void otpGeneration() throws Exception {
        Authenticator authenticator = AuthenticatorFactory.getAuthenticator(Authenticator.Factor.OTP);
        Bundle args = new Bundle();
        args.putString("ootpKeyChain", "[\"" + SERVER_CERT + "\"]");
        final Recorder registration = new Recorder();
        authenticator.register("otp-key", args, registration);
        assertEquals("otp-key", await(() -> registration.registeredKey != null ? registration.registeredKey : registration.failure));
        String clientKey = StorageUtils.getBundle(context, "extensions").getString("otp.ecdhPubKey");

        final Recorder generation = new Recorder();
        authenticator.authenticate(new Authenticator.KeyInfo[] {new Authenticator.KeyInfo("otp-key", "Software")}, new Bundle(), generation);
        assertNotNull(await(() -> generation.authenticated));
        String otp = StorageUtils.getBundle(context, "extensions").getString("otpValue");

        assertTrue(otp, serverAgrees(otp, clientKey, null, 30, 8));
    }

    /** A picture of a face-like pattern: rings around the centre, or bands across the picture. */
    static YUV face(boolean rings, int brightness) {
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 320; y++) {
            for (int x = 0; x < 240; x++) {
                double d = rings ? Math.hypot(x - 120, y - 160) / 9 : (x + 2 * y) / 11.0;
                int v = Math.max(0, Math.min(255, brightness + (int) (60 * Math.sin(d))));
                bitmap.setPixel(x, y, 0xff000000 | (v << 16) | (v << 8) | v);
            }
        }
        return new YUV(bitmap);
    }

    @Test
    public void faceRegisterThenAuthenticate() throws Exception {
        Authenticator authenticator = AuthenticatorFactory.getAuthenticator(Authenticator.Factor.FACE);
        assertNotNull(authenticator);

        final Recorder registration = new Recorder();
        FaceControllerProtocol enrol = (FaceControllerProtocol)
                authenticator.getRegistrationController("face-key", new Bundle(), registration);
        enrol.startCapture();
        enrol.registerImage(face(true, 128), 0, null, null);
        assertEquals("face-key", await(() -> registration.registeredKey != null ? registration.registeredKey : registration.failure));

        Authenticator.KeyInfo[] keys = {new Authenticator.KeyInfo("face-key", "Software")};
        final Recorder other = new Recorder();
        FaceControllerProtocol verify = (FaceControllerProtocol) authenticator.getAuthenticationController(keys, new Bundle(), other);
        verify.startCapture();
        verify.authenticateImage(face(false, 128), 0, null, null);
        assertNotNull(await(() -> other.attemptFailed != null ? other.attemptFailed : other.authenticated));
        assertNull(other.authenticated);

        final Recorder same = new Recorder();
        verify = (FaceControllerProtocol) authenticator.getAuthenticationController(keys, new Bundle(), same);
        verify.startCapture();
        verify.authenticateImage(face(true, 110), 0, null, null);
        assertArrayEquals(new String[] {"face-key"}, await(() -> same.authenticated));
    }
}
