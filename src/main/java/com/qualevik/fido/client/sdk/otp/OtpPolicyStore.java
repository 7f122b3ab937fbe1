package com.qualevik.fido.client.sdk.otp;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.sdk.crypto.SecureStorage;
import com.qualevik.sdk.crypto.SecureStorageFactory;

/**
 * Utility to store OOTP policy, encrypted with secure storage.
 *
 */
public class OtpPolicyStore {

    /**
     * Preference key for the Base64 text of the encrypted policy.
     */
    private static final String OTP_POLICY_KEY = "ootpPolicy";

    /**
     * Encrypts and stores the OOTP policy. In the event that the policy is null this will do nothing, and leave
     * any cached policy in place.
     * All exceptions are thrown to the calling method to handle.
     *
     * @param json The OOTP policy in JSON format
     * @throws Exception An exception of any kind
     */
    public static void storePolicy(String json) throws Exception {

        if (json != null) {
            SecureStorage secureStorage = SecureStorageFactory.getStorageInstance(SdkState.getInstance().getContext());
            // Uses the platform default charset, which loadPolicy relies on to decode the bytes
            // the same way.
            byte[] encryptedData = secureStorage.encrypt(json.getBytes());
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SdkState.getInstance().getContext());
            SharedPreferences.Editor editor = prefs.edit();
            // Flag 0 is Base64.DEFAULT, which loadPolicy also uses to decode.
            editor.putString(OTP_POLICY_KEY, Base64.encodeToString(encryptedData, 0));
            // apply writes asynchronously, but a load made right after sees the new value through
            // the shared preferences object in memory.
            editor.apply();
        }

    }

    /**
     * Akin to the store methods, load retrieves the encrypted data from storage and decrypts before returning.
     *
     * @return JSON that is the cached OOTP policy
     */
    public static String loadPolicy() throws Exception {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SdkState.getInstance().getContext());
        String json = prefs.getString(OTP_POLICY_KEY, null);

        // Returns null when nothing is stored; decryption failures are thrown to the caller.
        if (json != null) {
            SecureStorage secureStorage = SecureStorageFactory.getStorageInstance(SdkState.getInstance().getContext());
            byte[] base64Data = Base64.decode(json, Base64.DEFAULT);
            return new String(secureStorage.decrypt(base64Data));
        }

        return null;
    }

    /**
     * Removes the stored policy, so the next generation attempt reports no suitable authenticator.
     */
    public static void clearPolicy() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SdkState.getInstance().getContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(OTP_POLICY_KEY);
        editor.apply();

    }

}
