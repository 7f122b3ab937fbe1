/*
 * Derives time-based one-time passcodes from an ECDH shared secret agreed with a server key taken
 * from a certificate chain. establishEcdhSession resolves the server key through
 * OtpPublicKeyResolver. If that key is unchanged it reuses the stored secret; otherwise it
 * generates a fresh EC key pair, agrees a secret, and persists it with the time step, length and
 * algorithm as JSON in per-authenticator enrolment storage. computeOtpValue mixes a digest of any
 * transaction data and a byte of device-status flags into the stored secret, then runs
 * TOTPGenerator at the time from TrustedTimeUtils. Both public entry points reload config first
 * because the private helpers read that field.
 */
package com.qualevik.sdk.authenticator.otp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Base64;

import com.qualevik.sdk.authenticator.data.Storage;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.time.TimeInfo;
import com.qualevik.sdk.authenticator.time.TrustedTimeUtils;
import com.qualevik.sdk.authenticator.util.BundleUtils;
import com.qualevik.sdk.crypto.otp.TOTPGenerator;
import com.scottyab.rootbeer.RootBeer;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.crypto.KeyAgreement;
import javax.crypto.spec.SecretKeySpec;

/**
 * A class that processes a bundle and returns the OOTP generated from the
 * bundle contents.
 */
public class OtpGenerator {

    /**
     * Created on first use by getGson and reused for every later save and load.
     */
    public Gson gson;
    /**
     * The last configuration loaded or built. The private helpers read it, so each public method
     * reloads it before calling them. It is null when nothing has been saved for the
     * authenticator.
     */
    public OOTPConfigData config;

    /**
     * Establishes an ECDH session from the OOTP key chain in the specified bundle and stores
     * the resulting configuration data for later use by
     * {@link #generateOtpForTransaction(Context, String, Bundle, String)}.
     *
     * @param context the Android application context
     * @param authenticatorId the authenticator ID.
     * @param bundle the bundle to use for configuring the OTP generation.
     * @return a bundle containing the ECDH public key and its format.
     * @throws Exception if an error is encountered.
     */
    public Bundle generateOtpFromBundle(Context context, String authenticatorId, Bundle bundle) throws Exception {
        // Reloaded so that getServerPublicKeyBytes compares against what is currently stored for
        // this authenticator.
        config = loadConfig(context, authenticatorId);
        // Falls back to the stored algorithm, or to OOTPSha256 before any config exists. This
        // value only selects the curve, because buildAndSaveConfig and saveConfig reread the
        // bundle with their own default.
        String algorithm = BundleUtils.getString(bundle, "ootpAlgorithm", config == null ? "OOTPSha256" : config.algorithm);
        // Passing true makes the result carry the device public key even when the server key is
        // unchanged.
        return establishEcdhSession(context, authenticatorId, bundle, algorithm, true);
    }

    /**
     * Either re-keys from a new key chain in the bundle or, without one, produces the passcode
     * from the stored session. The result holds the ECDH key fields in the first case and otpValue
     * in the second. Both branches read config.algorithm, so a session must have been saved for
     * this authenticator first.
     */
    public Bundle generateOtpForTransaction(Context context, String authenticatorId, Bundle bundle, String transactionData) throws Exception {
        config = loadConfig(context, authenticatorId);
        // The value is the certificate-chain JSON that OtpPublicKeyResolver parses; here only its
        // presence matters.
        String ecdhPubKeyBytesBase64 = BundleUtils.getString(bundle, "ootpKeyChain", null);
        if(ecdhPubKeyBytesBase64 != null) {
            // The bundle contains a new OOTP key chain.
            String algorithm = BundleUtils.getString(bundle, "ootpAlgorithm", config.algorithm);
            // With false, an unchanged server key yields an empty result bundle, while a new key
            // pair still returns its public key and format.
            return establishEcdhSession(context, authenticatorId, bundle, algorithm, false);
        } else {
            // The bundle does not contain a new key chain so perform OTP generation using the previous ECDH session.
            return computeOtpValue(context, authenticatorId, transactionData, bundle, config.algorithm);
        }
    }

    /**
     * Builds the HMAC key by decoding the stored secret and changing it in place with the
     * transaction digest and the device flags. The same secret therefore yields different
     * passcodes for different transaction data or device states.
     */
    private Bundle computeOtpValue(Context context, String authenticatorId, String transactionData,
                                   Bundle bundle, String algorithm) throws Exception {
        TimeInfo timeInfo = TrustedTimeUtils.getCurrentTime();
        // bytes of the transaction data to be hashed
        byte[] hashInput = transactionData == null ? null : transactionData.getBytes();
        // Flag 0 is Base64.DEFAULT. A fresh array is decoded on every call, so the in-place
        // changes below never alter the stored config string.
        byte[] secretKey = (android.util.Base64.decode(config.sharedSecret, 0));
        // With null transaction data this does nothing, so a plain passcode uses the stored secret
        // changed only in its flags byte.
        xorWithDigest(secretKey, hashInput, algorithm);
        // Example: on a rooted, non-debuggable, non-emulator device the flags value is 4, so a
        // last byte of 0x1A becomes 0x1E.
        applyFlagsToLastByte(context, secretKey);
        SecretKeySpec macKey = new SecretKeySpec(secretKey, OtpAlgorithms.getMacAlgorithm(algorithm));
        // The time step in seconds and the digit count come from the saved config, which defaulted
        // them to 30 and 8 when the bundle lacked them.
        TOTPGenerator tpg = new TOTPGenerator(config.timeStep, TimeUnit.SECONDS, config.passcodeLength, OtpAlgorithms.getMacAlgorithm(algorithm));
        int otp = tpg.generateOneTimePassword(macKey, timeInfo.getTime());
        Bundle result = new Bundle();

        // Restores leading zeros lost by the int; with length 8, an otp of 42317 becomes
        // "00042317".
        String otpString = padLeftWithZeros(Integer.valueOf(otp).toString(), config.passcodeLength);
        result.putString("otpValue", otpString);

        // The transaction data is echoed back only when it was mixed into the key.
        if(transactionData != null) {
            result.putString("transactionData", transactionData);
        }
        return result;
    }

    /**
     * Returns null when no config is loaded, so establishEcdhSession then treats every key chain
     * as new.
     */
    private byte[] getServerPublicKeyBytes() throws Exception {
        if (config == null) {
            return null;
        } else {
            return android.util.Base64.decode(config.serverPublicKey, 0);
        }
    }

    /**
     * Returns null for null input and returns input already at least length long unchanged, so it
     * never truncates.
     */
    private String padLeftWithZeros(String input, int length) {
        String result = null;
        if(input == null) {
            return result;
        }
        if(input.length() >= length) {
            return input;
        }
        // Example: input "317" with length 6 appends three zeros and then the input, giving
        // "000317".
        StringBuilder sb = new StringBuilder(length);
        for(int i = 0; i < length - input.length(); i++) {
            sb.append("0");
        }
        return sb.append(input).toString();
    }

    /*
     * XOR the buffer passed, in place, with the digest of the plain text and return the digest.
     * Nothing is done if the plain text is null.
     */
    private static byte[] xorWithDigest(byte[] buf, byte[] plainText, String algorithm) throws Exception {
        if (plainText == null) {
            return null;
        }
        MessageDigest md = MessageDigest.getInstance(OtpAlgorithms.getDigestAlgorithm(algorithm));
        byte[] hashedPlainText = md.digest(plainText);
        // XORs only the overlapping prefix. A 32-byte secp256r1 ECDH secret and a 32-byte SHA-256
        // digest change every byte. A longer buffer keeps its bytes beyond index 31, and a shorter
        // one uses only the leading digest bytes.
        for (int i = 0, j = 0; i < buf.length && j < hashedPlainText.length; i++, j++) {
            buf[i] = (byte) (buf[i] ^ hashedPlainText[j]);
        }
        // computeOtpValue ignores this returned digest.
        return hashedPlainText;
    }

    /*
     * The device status flag is a byte with the following bits:
     * 0 (least significant) set if the device is an emulator
     * 1 set if the application is debuggable
     * 2 set if the device is rooted
     * The resultant status flag is XOR'ed with the contents of the last byte of the seed.
     */
    private static void applyFlagsToLastByte(Context context, byte[] buf) {
        byte flags = 0;
        RootBeer rc = new RootBeer(context);
        if(rc.isRooted()) {
            flags |= 4;
        }
        if(isDebuggable(context)) {
            flags |= 2;
        }
        if(isEmulator()) {
            flags |= 1;
        }
        // Only the last byte carries the flags, and a flags value of 0 leaves the key unchanged.
        // The buffer must be non-empty, since an empty one gives index -1 and an
        // ArrayIndexOutOfBoundsException.
        int indexOfFlagsByte = buf.length - 1;
        buf[indexOfFlagsByte] = (byte)(flags ^ buf[indexOfFlagsByte]);
    }


    /**
     * <p>Detects known emulators by testing system properties.</p>
     */
    public static boolean isEmulator() {
        // Any failure reading a property, including a missing SystemProperties class, is swallowed
        // and reported as not an emulator.
        try {
            String hd = getSystemProperty("ro.hardware");
            boolean knownMotoEmulator = hd.contains("goldfish");
            boolean knownKernelVersion = getSystemProperty("ro.kernel.qemu").equals("1");
            boolean isGoogleSDK = getSystemProperty("ro.product.model").equals("sdk");
            // The three checks are independent, and any single one being true marks the device as
            // an emulator.
            if (knownKernelVersion || knownMotoEmulator || isGoogleSDK) {
                return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Return the value for the given property.
     *
     * @param propName The name of the property to retrieve.
     * @return The value of the property.
     * @throws Exception if the property cannot be read.
     */
    public static String getSystemProperty(String propName) throws Exception {
        String retval = "";
        // SystemProperties is reached by reflection because it is not part of the public SDK. The
        // static get(String) is invoked with the class as receiver, which a static invocation
        // ignores.
        Class<?> systemPropertyClazz = Class.forName("android.os.SystemProperties");
        Method getMethod = systemPropertyClazz.getMethod("get", new Class<?>[]{String.class});
        retval = (String) getMethod.invoke(systemPropertyClazz, propName);
        return retval;
    }

    /**
     * Reads FLAG_DEBUGGABLE from the installed application's flags, so the result reflects how the
     * build was packaged, not whether a debugger is attached.
     */
    public static boolean isDebuggable(Context context) {
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }


    /**
     * Returns early, without new key material, when the resolved server key's encoding equals the
     * stored one; in that case it only rewrites the config so the bundle's algorithm, time step
     * and length take effect. Otherwise it performs a fresh ECDH agreement and replaces the stored
     * secret.
     */
    private Bundle establishEcdhSession(Context context, String authenticatorId, Bundle bundle,
                                        String ootpAlgorithm, boolean createAndReturnPublicKey) throws Exception {
        Bundle result = new Bundle();
        OtpPublicKeyResolver pkr = new OtpPublicKeyResolver();
        // Null only when the bundle has no key chain, which is an error here. Chain validation
        // failures propagate as exceptions from the resolver.
        java.security.PublicKey pubKey = pkr.getPublicKey2(bundle);
        if (pubKey == null) {
            throw new RuntimeException("No ECDH key supplied");
        }
        byte[] pubKeyBytes = getServerPublicKeyBytes();
        // Compares encoded bytes, the same encoding that buildAndSaveConfig stored in Base64.
        if(pubKeyBytes != null && Arrays.equals(pubKeyBytes, pubKey.getEncoded())) {
            // saveConfig copies the key material from config, so config must still hold the loaded
            // values at this point.
            saveConfig(context, authenticatorId, bundle);
            if (createAndReturnPublicKey) {
                result.putString("otp.ecdhPubKey", config.ecdhPubKey);
                result.putString("otp.ecdhPubKeyFormat", config.ecdhPubKeyFormat);
            }
            return result;
        }
        // A new key pair is generated for each session. Its private key is used only for this
        // agreement and is never stored; only the public key and the shared secret are saved.
        String curveName = OtpAlgorithms.getCurveName(ootpAlgorithm);
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance("EC");
        keyGen.initialize(new ECGenParameterSpec(curveName));
        KeyPair keyPair = keyGen.generateKeyPair();
        KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH");
        keyAgreement.init(keyPair.getPrivate());
        // true marks this as the last phase, since two-party ECDH needs just one. generateSecret
        // then returns the raw shared secret.
        keyAgreement.doPhase(pubKey, true);
        // config is replaced so that later calls on this instance see the new session without
        // reloading.
        config = buildAndSaveConfig(context, authenticatorId, keyAgreement.generateSecret(), keyPair.getPublic(), pubKey, bundle);
        result.putString("otp.ecdhPubKey", config.ecdhPubKey);
        result.putString("otp.ecdhPubKeyFormat", config.ecdhPubKeyFormat);
        return result;
    }

    /**
     * Takes fresh key material, unlike saveConfig. The remaining fields are read from the bundle
     * with defaults of OOTPSha256, 30 seconds and 8 digits.
     */
    private OOTPConfigData buildAndSaveConfig(Context context, String authenticatorId,
                                              byte[] sharedSecret, PublicKey ecdhPublicKey,
                                              PublicKey serverPublicKey,
                                              Bundle bundle) throws Exception {
        OOTPConfigData configData = new OOTPConfigData();
        configData.ecdhPubKey = Base64.encodeToString(ecdhPublicKey.getEncoded(), Base64.NO_WRAP);
        // Always the fixed string "257". It is returned to the caller with the key but not
        // interpreted anywhere in this class.
        configData.ecdhPubKeyFormat = "257";
        configData.sharedSecret = Base64.encodeToString(sharedSecret, Base64.NO_WRAP);
        configData.serverPublicKey = Base64.encodeToString(serverPublicKey.getEncoded(), Base64.NO_WRAP);
        configData.algorithm = BundleUtils.getString(bundle, "ootpAlgorithm", "OOTPSha256");
        configData.timeStep = BundleUtils.getInt(bundle, "ootpTimeStep", 30);
        configData.passcodeLength = BundleUtils.getInt(bundle, "ootpLength", 8);
        // Write the config to disk
        Storage storage = StorageUtils.getEnrolmentStorage(context, authenticatorId);
        // Overwrites any previous session stored under the same key for this authenticator.
        storage.write("daon.otp.data", getGson().toJson(configData));
        return configData;
    }

    /**
     * Returns null when no session has been saved for this authenticator, which callers treat as
     * having no previous server key.
     */
    private OOTPConfigData loadConfig(Context context, String authenticatorId) throws Exception {
        Storage storage = StorageUtils.getEnrolmentStorage(context, authenticatorId);
        if (!storage.exists("daon.otp.data")) {
            return null;
        } else {
            String configJson = storage.read("daon.otp.data");
            return getGson().fromJson(configJson, OOTPConfigData.class);
        }
    }

    /**
     * Keeps the current secret and keys, but rereads the algorithm, time step and length from the
     * bundle. Each one reverts to its default, not its stored value, when the bundle omits it.
     */
    private void saveConfig(Context context, String authenticatorId, Bundle bundle) throws Exception {
        OOTPConfigData configData = new OOTPConfigData();
        configData.sharedSecret = config.sharedSecret;
        configData.serverPublicKey = config.serverPublicKey;
        configData.ecdhPubKey = config.ecdhPubKey;
        configData.ecdhPubKeyFormat = config.ecdhPubKeyFormat;
        configData.algorithm = BundleUtils.getString(bundle, "ootpAlgorithm", "OOTPSha256");
        configData.timeStep = BundleUtils.getInt(bundle, "ootpTimeStep", 30);
        configData.passcodeLength = BundleUtils.getInt(bundle, "ootpLength", 8);
        // Write the config to disk
        Storage storage = StorageUtils.getEnrolmentStorage(context, authenticatorId);
        storage.write("daon.otp.data", getGson().toJson(configData));
    }

    private Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
