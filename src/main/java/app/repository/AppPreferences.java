/*
 * Opens an encrypted SharedPreferences file whose keys and values are encrypted with a master key
 * kept in the Android key store. The alias and the preferences are both kept in public final
 * fields. Any exception thrown while creating them is rethrown unchanged from the constructor.
 */
package app.repository;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import kotlin.jvm.internal.Intrinsics;

public final class AppPreferences {
    public final SharedPreferences sharedPreferences;
    public final String masterKeyAlias;


    public AppPreferences(final Context context) {
        try {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // The AES-256 GCM master key in the Android key store, made on first use
            String alias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            Intrinsics.checkExpressionValueIsNotNull(alias, "MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)");
            masterKeyAlias = alias;

            // Key names use deterministic AES256-SIV, so the same name always maps to the same
            // stored key; values use AES256-GCM.
            SharedPreferences encryptedPreferences = EncryptedSharedPreferences.create(
                    "soldetorIDPreferences",
                    masterKeyAlias,
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
            Intrinsics.checkExpressionValueIsNotNull(encryptedPreferences, "EncryptedSharedPreferenc\u2026onScheme.AES256_GCM\n    )");
            sharedPreferences = encryptedPreferences;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rethrows the security library's checked exceptions unwrapped, without a throws clause on the
     * constructor.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
