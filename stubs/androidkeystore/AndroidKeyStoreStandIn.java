// Stand-in for the Android key store (the device's "AndroidKeyStore" security provider), which
// Robolectric does not have. It keeps keys in memory: EC and RSA key pairs and AES keys made from a
// KeyGenParameterSpec (or, for a key pair, an older KeyPairGeneratorSpec), looked up by alias through KeyStore.getInstance("AndroidKeyStore"). Keys are
// software keys; there is no attestation chain. Tests and the start call install().
package androidkeystore;

import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.KeyStoreSpi;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

public final class AndroidKeyStoreStandIn extends java.security.Provider {

    static final class Entry {
        final Key key;
        final PublicKey publicKey;
        final Date created = new Date();

        Entry(Key key, PublicKey publicKey) {
            this.key = key;
            this.publicKey = publicKey;
        }
    }

    static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();

    public AndroidKeyStoreStandIn() {
        super("AndroidKeyStore", 1.0, "Android key store stand-in");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.EC", EcPairGenerator.class.getName());
        put("KeyPairGenerator.RSA", RsaPairGenerator.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    /** Puts a fresh stand-in in place of any earlier one. */
    public static void install() {
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreStandIn());
    }

    /** The public key of a key pair, as the key store's certificate for it. */
    static final class KeyCertificate extends Certificate {
        final PublicKey publicKey;

        KeyCertificate(PublicKey publicKey) {
            super("X.509");
            this.publicKey = publicKey;
        }

        /**
         * Gives the bare public key's encoding, not a certificate's, unlike the self-signed
         * certificate Android's key store makes for a key pair; the verify methods accept any key
         * unchecked.
         */
        @Override public byte[] getEncoded() { return publicKey.getEncoded(); }
        @Override public void verify(PublicKey key) { }
        @Override public void verify(PublicKey key, String sigProvider) { }
        @Override public String toString() { return "KeyCertificate[" + publicKey.getAlgorithm() + "]"; }
        @Override public PublicKey getPublicKey() { return publicKey; }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) {
            Entry e = ENTRIES.get(alias);
            return e == null ? null : e.key;
        }
        /**
         * Always null here, where Android's key store gives a key pair's certificate chain.
         */
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        /** A key pair's entry is read without a password, with its public key as the certificate. */
        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection)
                throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
            Entry e = ENTRIES.get(alias);
            if (e == null || e.publicKey == null) {
                // For a secret key with no password, the JDK's default lookup throws
                // UnrecoverableKeyException, whereas Android's key store gives a SecretKeyEntry.
                return super.engineGetEntry(alias, protection);
            }
            return new KeyStore.PrivateKeyEntry((PrivateKey) e.key, new Certificate[] {new KeyCertificate(e.publicKey)});
        }
        @Override public Certificate engineGetCertificate(String alias) {
            Entry e = ENTRIES.get(alias);
            return e == null || e.publicKey == null ? null : new KeyCertificate(e.publicKey);
        }
        @Override public Date engineGetCreationDate(String alias) {
            Entry e = ENTRIES.get(alias);
            return e == null ? null : e.created;
        }
        /**
         * The password is ignored and the chain is optional, where Android's key store rejects a
         * password and needs a chain for a private key.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            ENTRIES.put(alias, new Entry(key, chain != null && chain.length > 0 ? chain[0].getPublicKey() : null));
        }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }
        @Override public void engineDeleteEntry(String alias) { ENTRIES.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(ENTRIES.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return ENTRIES.containsKey(alias); }
        @Override public int engineSize() { return ENTRIES.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return ENTRIES.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        /**
         * Does nothing, where Android's key store throws UnsupportedOperationException; engineLoad
         * likewise ignores a stream that Android would reject.
         */
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }

    abstract static class PairGenerator extends KeyPairGeneratorSpi {
        final String algorithm;
        String alias;
        AlgorithmParameterSpec parameters;
        int keySize;

        PairGenerator(String algorithm) {
            this.algorithm = algorithm;
        }

        @Override public void initialize(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException("A KeyGenParameterSpec is needed.");
        }

        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            // Only the alias, parameter spec and key size are read, here and in AesGenerator; the
            // purposes, digests, paddings and user-authentication rules that Android's key store
            // enforces on a key are ignored.
            if (params instanceof KeyGenParameterSpec) {
                KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
                alias = spec.getKeystoreAlias();
                parameters = spec.getAlgorithmParameterSpec();
                keySize = spec.getKeySize();
            } else if (params instanceof KeyPairGeneratorSpec) {
                KeyPairGeneratorSpec spec = (KeyPairGeneratorSpec) params;
                alias = spec.getKeystoreAlias();
                parameters = spec.getAlgorithmParameterSpec();
                keySize = spec.getKeySize();
            } else {
                throw new InvalidAlgorithmParameterException("A KeyGenParameterSpec or KeyPairGeneratorSpec is needed.");
            }
        }

        @Override public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
                if (parameters != null) {
                    generator.initialize(parameters);
                } else if (keySize > 0) {
                    generator.initialize(keySize);
                } else {
                    generator.initialize("EC".equals(algorithm) ? 256 : 2048);
                }
                // Plain software keys whose getEncoded gives their bytes, whereas Android's key
                // store keys are not exportable.
                KeyPair pair = generator.generateKeyPair();
                ENTRIES.put(alias, new Entry(pair.getPrivate(), pair.getPublic()));
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class EcPairGenerator extends PairGenerator {
        public EcPairGenerator() { super("EC"); }
    }

    public static final class RsaPairGenerator extends PairGenerator {
        public RsaPairGenerator() { super("RSA"); }
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        KeyGenParameterSpec spec;

        @Override protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException("A KeyGenParameterSpec is needed.");
        }
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("A KeyGenParameterSpec is needed.");
            }
            spec = (KeyGenParameterSpec) params;
        }
        @Override protected void engineInit(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException("A KeyGenParameterSpec is needed.");
        }
        @Override protected SecretKey engineGenerateKey() {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(spec.getKeySize() > 0 ? spec.getKeySize() : 256);
                SecretKey key = generator.generateKey();
                ENTRIES.put(spec.getKeystoreAlias(), new Entry(key, null));
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
