/*
 * Encodes the UAF V1 TLV structures of a registration. These are the key registration data, which
 * holds the AAID, assertion info, final challenge hash, key id, counters, public key and an
 * optional extension digest, and the registration assertion, which wraps the given assertion info
 * with a surrogate or full basic attestation. Every field is written as a two-byte tag, a two-byte
 * length and then the value, using TlvEncoder. encodeCounters also advances and saves the per-AAID
 * counters in the local database, so each KRD encoding changes stored state.
 */
package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.authMan.AdosAuthenticatorEntry;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.crypto.CryptoUtils;
import com.qualevik.fido.client.sdk.db.AuthenticatorDatabase;
import com.qualevik.fido.client.sdk.db.CounterEntry;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.util.asn1.pkcs.RsaPublicKeyStructure;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.tlv.TlvEncoder;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

public class RegistrationTlvEncoder {

    public RegistrationTlvEncoder() {
        super();
    }

    /**
     * The fields are encoded first because the outer length depends on them; for example, 200
     * bytes of fields give a 204-byte result made of a 2-byte tag, a 2-byte length and the 200
     * bytes.
     */
    public static byte[] encodeKrd(AdosAuthenticatorEntry authenticator, String fcHash, String handle, String userName) throws Exception {

        ByteArrayOutputStream krd = new ByteArrayOutputStream();

        krd.write(TlvEncoder.encodeShort(TlvTag.TAG_UAFV1_KRD.value));

        byte[] encodedKrd = encodeKrdFields(authenticator, fcHash, handle, userName);

        krd.write(TlvEncoder.encodeShort(encodedKrd.length));
        krd.write(encodedKrd);

        return krd.toByteArray();
    }

    /**
     * The fields are written in a fixed order, and String.getBytes here uses the platform default
     * charset for the AAID and the key handle.
     */
    public static byte[] encodeKrdFields(AdosAuthenticatorEntry authenticator, String fcHash, String handle, String userName) throws Exception {
        ByteArrayOutputStream krdFields = new ByteArrayOutputStream();

        krdFields.write(TlvEncoder.encodeShort(TlvTag.TAG_AAID.value));
        byte[] aaid = authenticator.getAuthenticator().getAaid().getBytes();
        krdFields.write(TlvEncoder.encodeShort(aaid.length));
        krdFields.write(aaid);

        krdFields.write(TlvEncoder.encodeShort(TlvTag.TAG_ASSERTION_INFO.value));
        byte[] assertionInfo = encodeAssertionInfo(authenticator);
        krdFields.write(TlvEncoder.encodeShort(assertionInfo.length));
        krdFields.write(assertionInfo);

        krdFields.write(TlvEncoder.encodeShort(TlvTag.TAG_FINAL_CHALLENGE_HASH.value));
        byte[] challengeHash = hashFinalChallenge(authenticator, fcHash);
        krdFields.write(TlvEncoder.encodeShort(challengeHash.length));
        krdFields.write(challengeHash);

        krdFields.write(TlvEncoder.encodeShort(TlvTag.TAG_KEYID.value));
        byte[] keyID = handle.getBytes();
        krdFields.write(TlvEncoder.encodeShort(keyID.length));
        krdFields.write(keyID);

        krdFields.write(TlvEncoder.encodeShort(TlvTag.TAG_COUNTERS.value));
        // Calling this also increments and saves the counters, so encoding a KRD twice advances
        // them twice.
        byte[] counters = encodeCounters(authenticator);
        krdFields.write(TlvEncoder.encodeShort(counters.length));
        krdFields.write(counters);

        krdFields.write(TlvEncoder.encodeShort(TlvTag.TAG_PUB_KEY.value));
        byte[] pubKey = encodePublicKey(authenticator, handle, userName);
        krdFields.write(TlvEncoder.encodeShort(pubKey.length));
        krdFields.write(pubKey);

        // Add extensions data

        byte[] extensions = ExtensionSettings.getSettings().getExtensionsDigestTlv(authenticator.getAuthenticator());

        // The extension digest is already a complete TLV, so it is appended as it stands and left
        // out entirely when null.
        if (extensions != null) {
            krdFields.write(extensions);
        }

        return krdFields.toByteArray();
    }

    /**
     * Only EC and RSA keys in X.509 format are accepted; any other type or format throws a
     * RuntimeException.
     */
    public static short getPublicKeyAlgorithm(AdosAuthenticatorEntry authenticator) {
        final short algorithm;

        switch (authenticator.getAdosAuthenticator().getPublicKeyType()) {
            case "EC":
                switch (authenticator.getAdosAuthenticator().getPublicKeyFormat()) {
                    case "X.509":
                        algorithm = 257;
                        break;
                    default:
                        throw new RuntimeException("Unexpected internal authenticator public key encoding: " + authenticator.getAdosAuthenticator().getPublicKeyFormat());
                }
                break;
            case "RSA":
                switch (authenticator.getAdosAuthenticator().getPublicKeyFormat()) {
                    case "X.509":
                        algorithm = 259;
                        break;
                    default:
                        throw new RuntimeException("Unexpected internal authenticator public key encoding: " + authenticator.getAdosAuthenticator().getPublicKeyFormat());
                }
                break;
            default:
                throw new RuntimeException("Unexpected internal authenticator public key type: " + authenticator.getAdosAuthenticator().getPublicKeyType());
        }

        return algorithm;
    }

    /**
     * The hash algorithm is chosen from the authenticator's authentication algorithm code and
     * applied to the bytes of the fcHash string.
     */
    public static byte[] hashFinalChallenge(AdosAuthenticatorEntry authenticator, String fcHash) throws Exception {
        return CryptoUtils.hash(authenticator.getAuthenticator().getAuthenticationAlgorithm(), fcHash.getBytes());
    }

    /**
     * Seven bytes: the version code in bytes 0 and 1, the constant 1 in byte 2, the authentication
     * algorithm in bytes 3 and 4, and the public key algorithm in bytes 5 and 6.
     */
    public static byte[] encodeAssertionInfo(AdosAuthenticatorEntry authenticator) {
        byte[] data = new byte[7];

        System.arraycopy(TlvEncoder.encodeShort(authenticator.getAdosAuthenticator().getVersionCode()), 0, data, 0, 2);
        data[2] = 1;
        System.arraycopy(TlvEncoder.encodeShort(authenticator.getAuthenticator().getAuthenticationAlgorithm()), 0, data, 3, 2);
        System.arraycopy(TlvEncoder.encodeShort(getPublicKeyAlgorithm(authenticator)), 0, data, 5, 2);

        return data;
    }

    /**
     * Uses the same type and format checks as getPublicKeyAlgorithm, so the encoded key agrees
     * with the algorithm in the assertion info. EC keys are returned as stored, while RSA keys are
     * re-encoded.
     */
    public static byte[] encodePublicKey(AdosAuthenticatorEntry authenticator, String keyId, String userName) throws Exception {
        final byte[] encodedKey;

        switch (authenticator.getAdosAuthenticator().getPublicKeyType()) {
            case "EC":
                switch (authenticator.getAdosAuthenticator().getPublicKeyFormat()) {
                    case "X.509":
                        encodedKey = authenticator.getAdosAuthenticator().getPublicKey(keyId, userName);
                        break;
                    default:
                        throw new RuntimeException("Unexpected internal authenticator public key encoding: " + authenticator.getAdosAuthenticator().getPublicKeyFormat());
                }
                break;
            case "RSA":
                switch (authenticator.getAdosAuthenticator().getPublicKeyFormat()) {
                    case "X.509":
                        encodedKey = generateRsaPkcsPublicKey(authenticator, keyId, userName);
                        break;
                    default:
                        throw new RuntimeException("Unexpected internal authenticator public key encoding: " + authenticator.getAdosAuthenticator().getPublicKeyFormat());
                }
                break;
            default:
                throw new RuntimeException("Unexpected internal authenticator public key type: " + authenticator.getAdosAuthenticator().getPublicKeyType());
        }

        return encodedKey;
    }

    /**
     * Parses the stored X.509 key with the standard RSA KeyFactory and re-encodes only its modulus
     * and public exponent as a DER structure; bytes that are not a valid RSA key make
     * generatePublic throw.
     */
    private static byte[] generateRsaPkcsPublicKey(AdosAuthenticatorEntry authenticator, String keyId, String userName) throws Exception {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(authenticator.getAdosAuthenticator().getPublicKey(keyId, userName));
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        RSAPublicKey key = (RSAPublicKey) keyFactory.generatePublic(keySpec);
        return new RsaPublicKeyStructure(key.getModulus(), key.getPublicExponent()).getEncoded("DER");
    }

    /**
     * The attestation is wrapped in the registration assertion tag and base64url-encoded, and the
     * given extensions are attached to the assertion unchanged.
     */
    public static AuthenticatorRegistrationAssertion createRegistrationAssertion(byte[] assertionInfo, byte[] signature, byte[][] certificates, Extension[] extensions) throws Exception {
        AuthenticatorRegistrationAssertion assertion;


        ByteArrayOutputStream regAssertion = new ByteArrayOutputStream();

        // Uaf Registration Assertion
        regAssertion.write(TlvEncoder.encodeShort(TlvTag.TAG_UAFV1_REG_ASSERTION.value));
        byte[] message = encodeAttestation(assertionInfo, signature, certificates);
        regAssertion.write(TlvEncoder.encodeShort(message.length));
        regAssertion.write(message);

        assertion = new AuthenticatorRegistrationAssertion();
        assertion.assertion = UafMessageUtils.encodeBase64URLSafeString(regAssertion.toByteArray());
        assertion.assertionScheme = "UAFV1TLV";
        assertion.exts = extensions;

        return assertion;
    }

    /**
     * Eight bytes: the registration counter in bytes 0 to 3 and the signature counter in bytes 4
     * to 7. Both are incremented by one before they are written. For example, stored values of
     * registration 2 and signature 5 produce 3 and 6, and those new values are saved. An AAID with
     * no entry starts from a new CounterEntry.
     */
    public static byte[] encodeCounters(AdosAuthenticatorEntry authenticator) {
        byte[] counters = new byte[8];

        AuthenticatorDatabase db = SdkState.getInstance().getLocalDatabase();
        CounterEntry counterEntry = db.findByAaid(authenticator.getAuthenticator().getAaid());
        boolean newEntry = false;

        if (counterEntry == null) {
            newEntry = true;
            counterEntry = new CounterEntry();
            counterEntry.setAaid(authenticator.getAuthenticator().getAaid());
        }

        int signCounter;
        int registrationCounter;

        signCounter = counterEntry.getSignatureCounter() + 1;
        registrationCounter = counterEntry.getRegistrationCounter() + 1;

        System.arraycopy(TlvEncoder.encodeInt(registrationCounter), 0, counters, 0, 4);
        System.arraycopy(TlvEncoder.encodeInt(signCounter), 0, counters, 4, 4);

        counterEntry.setSignatureCounter(signCounter);
        counterEntry.setRegistrationCounter(registrationCounter);

        // The lookup result decides between insert and update, so each AAID keeps one counter
        // entry.
        if (newEntry) {
            db.insert(counterEntry);
        } else {
            db.update(counterEntry);
        }

        return counters;
    }

    public static byte[] encodeAttestation(byte[] assertionInfo, byte[] signature, byte[][] certificates) throws Exception {

        ByteArrayOutputStream attestation = new ByteArrayOutputStream();
        // The assertion info bytes are written as given, with no tag or length added here.
        attestation.write(assertionInfo);

        byte[] message;

        // Only null selects surrogate attestation; an empty certificate array still produces a
        // full attestation that contains only the signature.
        if (certificates == null) {
            attestation.write(TlvEncoder.encodeShort(TlvTag.TAG_ATTESTATION_BASIC_SURROGATE.value));
            message = encodeSurrogateAttestation(signature);
        } else {
            attestation.write(TlvEncoder.encodeShort(TlvTag.TAG_ATTESTATION_BASIC_FULL.value));
            message = encodeFullAttestation(signature, certificates);
        }

        attestation.write(TlvEncoder.encodeShort(message.length));
        attestation.write(message);
        return attestation.toByteArray();
    }

    public static byte[] encodeSurrogateAttestation(byte[] signature) throws Exception {
        Logger.debug("Surrogate basic attestation");

        ByteArrayOutputStream surrogateAttestation = new ByteArrayOutputStream();
        // A surrogate attestation holds just the signature TLV.
        surrogateAttestation.write(TlvEncoder.encodeShort(TlvTag.TAG_SIGNATURE.value));
        surrogateAttestation.write(TlvEncoder.encodeShort(signature.length));
        surrogateAttestation.write(signature);
        return surrogateAttestation.toByteArray();
    }

    public static byte[] encodeFullAttestation(byte[] signature, byte[][] certificates) throws Exception {
        Logger.debug("Full basic attestation");

        ByteArrayOutputStream fullAttestation = new ByteArrayOutputStream();
        fullAttestation.write(TlvEncoder.encodeShort(TlvTag.TAG_SIGNATURE.value));
        fullAttestation.write(TlvEncoder.encodeShort(signature.length));
        fullAttestation.write(signature);

        // One certificate TLV follows the signature for each certificate, in array order.
        for (byte[] cert: certificates) {
            fullAttestation.write(TlvEncoder.encodeShort(TlvTag.TAG_ATTESTATION_CERT.value));
            fullAttestation.write(TlvEncoder.encodeShort(cert.length));
            fullAttestation.write(cert);
        }

        return fullAttestation.toByteArray();
    }
}
