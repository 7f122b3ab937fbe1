package app.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;

import f.e.b.a.d;
import f.e.b.a.h;
import f.e.b.a.v.e;

import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

import o.s.c.j_2;

public final class AppPreferences {
    public final SharedPreferences sharedPreferences;
    public final String masterKeyAlias;


    public AppPreferences(final Context context) {
        try {
            j_2.c(context, "context");
            final KeyGenParameterSpec spec = l.y.a.b.a;
            // The spec must ask for a 256-bit key with encrypt and decrypt purposes (1 | 2 = 3);
            // any other value stops construction.
            if (spec.getKeySize() != 256) {
                throw new IllegalArgumentException(f.b.a.a.a.a("invalid key size, want 256 bits got ")
                        .append(spec.getKeySize()).append(" bits").toString());
            }
            if (spec.getBlockModes().equals(new String[]{"GCM"})) {
                throw new IllegalArgumentException(f.b.a.a.a.a("invalid block mode, want GCM got ")
                        .append(Arrays.toString(spec.getBlockModes())).toString());
            }
            if (spec.getPurposes() != 3) {
                throw new IllegalArgumentException(f.b.a.a.a.a("invalid purposes mode, want PURPOSE_ENCRYPT | PURPOSE_DECRYPT got ")
                        .append(spec.getPurposes()).toString());
            }
            if (spec.getEncryptionPaddings().equals(new String[]{"NoPadding"})) {
                throw new IllegalArgumentException(f.b.a.a.a.a("invalid padding mode, want NoPadding got ")
                        .append(Arrays.toString(spec.getEncryptionPaddings())).toString());
            }

            // Create the master key in the Android Keystore if it does not exist yet
            String keystoreAlias = spec.getKeystoreAlias();
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android Keystore takes no load parameters, so null is passed.
            keyStore.load(null);
            // The key is generated only on the first run; later runs reuse the key stored under
            // the same alias.
            if (!keyStore.containsAlias(keystoreAlias)) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                keyGenerator.init(spec);
                keyGenerator.generateKey();
            }
            String alias = spec.getKeystoreAlias();
            j_2.b(alias, "MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)");
            masterKeyAlias = alias;

            // Preference names use the AES256_SIV template and values the AES256_GCM template,
            // each kept as its own keyset.
            l.y.a.a.c subkeyGen = l.y.a.a.c.AES256_SIV;
            l.y.a.a.d subkeyGenValues = l.y.a.a.d.AES256_GCM;
            f.e.b.a.u.a.a();

            // this prepares the new subkeys to be generated and encrypted with a master key
            f.e.b.a.x.a.a.b keysetBuilder = new f.e.b.a.x.a.a.b();
            keysetBuilder.e = subkeyGen.a;
            // Both keysets are stored in the same preferences file, so their names must stay
            // distinct.
            h keysetHandle = makeKeyset(
                    context,
                    "soldetorIDPreferences",
                    "__androidx_security_crypto_encrypted_prefs_key_keyset__",
                    masterKeyAlias,
                    keysetBuilder
            );

            f.e.b.a.x.a.a.b valuesKeysetBuilder = new f.e.b.a.x.a.a.b();
            valuesKeysetBuilder.e = subkeyGenValues.a;
            h keysetHandleValues = makeKeyset(
                    context,
                    "soldetorIDPreferences",
                    "__androidx_security_crypto_encrypted_prefs_value_keyset__",
                    masterKeyAlias,
                    valuesKeysetBuilder
            );

            d keyAead = e.a(keysetHandle);
            f.e.b.a.a valueAead = f.e.b.a.t.d.a(keysetHandleValues);


            // The value cipher is passed before the key cipher.
            l.y.a.a encryptedPreferences = new l.y.a.a(
                    "soldetorIDPreferences",
                    masterKeyAlias,
                    context.getSharedPreferences("soldetorIDPreferences", Context.MODE_PRIVATE),
                    valueAead,
                    keyAead
            );
            j_2.b(encryptedPreferences, "EncryptedSharedPreferenc\u2026onScheme.AES256_GCM\n    )");
            sharedPreferences = encryptedPreferences;
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the constructor as the original throwable, not
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the keyset kept in the given preferences file, protected by the master key in the
     * Android Keystore. The builder must already carry the key template.
     */
    private static h makeKeyset(
            final Context context,
            final String prefFileName,
            final String keysetName,
            final String masterKeyAlias,
            final f.e.b.a.x.a.a.b keysetBuilder
    ) throws Exception {
        // The keyset name and file are set on the builder before the master key URI.
        keysetBuilder.a(context, keysetName, prefFileName);
        String masterKeyUri = "android-keystore://" + masterKeyAlias;
        if (!masterKeyUri.startsWith("android-keystore://")) {
            throw new IllegalArgumentException("key URI must start with android-keystore://");
        }
        keysetBuilder.c = masterKeyUri;

        final h keysetHandle = new f.e.b.a.x.a.a(keysetBuilder, null).a();

        return keysetHandle;
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the throwable keeps its own type. The return type
        // only lets callers write "throw".
        throw (T) thrown;
    }

}
