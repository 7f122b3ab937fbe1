/*
 * Builds the UAF v1 TLV data an authenticator signs, and then the final signed assertion.
 * buildSignedData wraps a payload of AAID, assertion info, a random nonce, the final-challenge
 * hash, the transaction-content hash, the key ID, the counters and any extension digest, each
 * written as tag, length and value. After signing, buildAuthenticatorSignAssertion appends the
 * signature element, wraps everything under the auth-assertion tag and base64url-encodes the
 * result. Building a payload is not side-effect free: it advances and stores the authenticator's
 * signature counter in the local database. Because of that and the fresh nonce, two builds never
 * produce the same bytes.
 */
package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.authMan.AdosAuthenticatorEntry;
import com.qualevik.fido.client.sdk.crypto.CryptoUtils;
import com.qualevik.fido.client.sdk.db.AuthenticatorDatabase;
import com.qualevik.fido.client.sdk.db.CounterEntry;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.tlv.TlvEncoder;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.io.ByteArrayOutputStream;

/**
 * Encodes the various low-level assertion TLV objects that need to be
 * signed by an authenticator.
 *
 */
public class AuthenticatorAssertionEncoder {

    /**
     * Builds the UAF v1 TLV SignedData element.
     * 
     * @param entry
     * @param finalChallenge
     * @param selectedKeyId
     * @param transaction
     * @return The TLV object data as bytes.
     * @throws Exception
     */
    public static byte [] buildSignedData(
            AdosAuthenticatorEntry entry,
            String finalChallenge,
            String selectedKeyId, 
            Transaction transaction) throws Exception {

        // The outer element is the signed-data tag, followed by the payload length and the payload
        // bytes.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        outputStream.write(TlvEncoder.encodeShort(TlvTag.TAG_UAFV1_SIGNED_DATA.value));

        // build the payload.
        byte [] payload = buildSignedDataPayload(
                entry,
                finalChallenge,
                selectedKeyId,
                transaction);

        outputStream.write(TlvEncoder.encodeShort(payload.length));

        outputStream.write(payload);

        return outputStream.toByteArray();

    }

    /**
     * Writes the elements in a fixed order; reordering them changes the bytes that get signed.
     * Each call consumes one signature counter value, so it should be called once per assertion.
     */
    public static byte [] buildSignedDataPayload(
            AdosAuthenticatorEntry entry,
            String finalChallenge,
            String selectedKeyId, 
            Transaction transaction) throws Exception {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // AAID
        outputStream.write(TlvEncoder.encodeShort(TlvTag.TAG_AAID.value));
        byte [] aaidBytes = entry.getAuthenticator().getAaid().getBytes();
        outputStream.write(TlvEncoder.encodeShort(aaidBytes.length));
        outputStream.write(aaidBytes);

        // AssertionInfo
        outputStream.write(TlvEncoder.encodeShort(TlvTag.TAG_ASSERTION_INFO.value));
        byte [] assertionInfo = buildAssertionInfo(entry, transaction);
        outputStream.write(TlvEncoder.encodeShort(assertionInfo.length));
        outputStream.write(assertionInfo);

        // AuthenticatorNonce
        outputStream.write(TlvEncoder.encodeShort(TlvTag.TAG_AUTHENTICATOR_NONCE.value));
        // A fresh 8-byte random nonce, so repeated builds for the same challenge differ.
        byte [] authenticatorNonce = generateAuthenticatorNonce();
        outputStream.write(TlvEncoder.encodeShort(authenticatorNonce.length));
        outputStream.write(authenticatorNonce);

        // FinalChallenge Hash
        outputStream.write(TlvEncoder.encodeShort(TlvTag.TAG_FINAL_CHALLENGE_HASH.value));
        // The hash algorithm follows the authenticator's authentication algorithm, so the same
        // challenge can produce hashes of different lengths for different authenticators.
        byte [] finalChallengeHash = hashFinalChallenge(entry, finalChallenge);
        outputStream.write(TlvEncoder.encodeShort(finalChallengeHash.length));
        outputStream.write(finalChallengeHash);

        // TransactionContentHash
        outputStream.write(TlvEncoder.encodeShort(TlvTag.TAG_TRANSACTION_CONTENT_HASH.value));
        // With no transaction this is an empty array, so the element is still written, with a
        // length of zero.
        byte [] transactionContentHash = hashTransactionContent(entry, transaction);
        outputStream.write(TlvEncoder.encodeShort(transactionContentHash.length));
        outputStream.write(transactionContentHash);

        // KeyID
        outputStream.write(TlvEncoder.encodeShort(TlvTag.TAG_KEYID.value));
        // The key ID string's own bytes are written; it is not decoded here.
        byte [] keyId = selectedKeyId.getBytes();
        outputStream.write(TlvEncoder.encodeShort(keyId.length));
        outputStream.write(keyId);

        // Counters
        outputStream.write(TlvEncoder.encodeShort(TlvTag.TAG_COUNTERS.value));
        // Advances the persisted signature counter as a side effect.
        byte [] counters = nextCounterBytes(entry);
        outputStream.write(TlvEncoder.encodeShort(counters.length));
        outputStream.write(counters);

        // Add extensions
        byte [] extBytes = ExtensionSettings.getSettings().getExtensionsDigestTlv(entry.getAuthenticator());
        // The extension digest comes back already TLV-encoded and is appended as-is. Nothing is
        // written when it is null.
        if (extBytes != null) {
            outputStream.write(extBytes);
        }

        return outputStream.toByteArray();

    }

    /**
     * Lays out 5 bytes: bytes 0-1 hold the authenticator version code, byte 2 the assertion
     * scheme, and bytes 3-4 the authentication algorithm. For example, with no transaction byte 2
     * is 1, and with a transaction it is 2.
     */
    public static byte [] buildAssertionInfo(AdosAuthenticatorEntry entry, Transaction transaction) {

        byte [] assertionInfo = new byte[5];

        // copy the authenticator version
        System.arraycopy(TlvEncoder.encodeShort(entry.getAdosAuthenticator().getVersionCode()), 0, assertionInfo, 0, 2);

        // copy the assertion scheme
        if (transaction == null) {
            // untransaction-ed
            assertionInfo[2] = 1;
        } else {
            // transaction-ed
            assertionInfo[2] = 2;
        }

        // copy the authentication algorithm
        System.arraycopy(TlvEncoder.encodeShort(entry.getAuthenticator().getAuthenticationAlgorithm()), 0, assertionInfo, 3, 2);

        return assertionInfo;
    }

    public static byte [] generateAuthenticatorNonce() throws Exception {
        // Eight random bytes from CryptoUtils.
        return CryptoUtils.randomBytes(8);
    }

    public static byte[] hashFinalChallenge(AdosAuthenticatorEntry entry, String finalChallenge) throws Exception {
        short authAlgorithm = entry.getAuthenticator().getAuthenticationAlgorithm();
        return CryptoUtils.hash(authAlgorithm, finalChallenge.getBytes());
    }

    /**
     * Reads the counter record for the entry's AAID and throws if none exists. For a stored
     * counter of 41, it writes 42 into the four bytes and saves 42 back before returning. The
     * database already holds the new value even if a later step fails.
     */
    public static byte[] nextCounterBytes(AdosAuthenticatorEntry entry) {

        byte [] counterBytes = new byte[4];

        AuthenticatorDatabase db = SdkState.getInstance().getLocalDatabase();
        CounterEntry counterEntry = db.findByAaid(entry.getAuthenticator().getAaid());
        if (counterEntry == null) {
            throw new RuntimeException("No counters entry for authenticator with AAID: " + entry.getAuthenticator().getAaid() + " was found in the DB.");
        }

        // set the new counter value
        int nextCounter = counterEntry.getSignatureCounter() + 1;

        // copy the nextCounter bytes.
        System.arraycopy(TlvEncoder.encodeInt(nextCounter), 0, counterBytes, 0, 4);

        // Store the updated counterEntry
        counterEntry.setSignatureCounter(nextCounter);
        db.update(counterEntry);

        return counterBytes;
    }

    /**
     * Build the authenticator AuthenticatorSignAssertion
     * 
     * @param signedData The signed-data TLV bytes.
     * @param signature The signature bytes.
     * @param extensions The extensions to attach to the assertion.
     * @return A new AuthenticatorSignAssertion.
     * @throws Exception
     */
    public static AuthenticatorSignAssertion buildAuthenticatorSignAssertion(byte[] signedData, byte[] signature, Extension[] extensions) throws Exception {

        // Wraps signed data plus signature under the auth-assertion tag, with the combined length
        // in front.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // AuthenticatorSignAssertion
        outputStream.write(TlvEncoder.encodeShort(TlvTag.TAG_UAFV1_AUTH_ASSERTION.value));

        byte [] signedAssertion = buildSignedAssertionBytes(signedData, signature);
        outputStream.write(TlvEncoder.encodeShort(signedAssertion.length));
        outputStream.write(signedAssertion);

        AuthenticatorSignAssertion authenticatorSignAssertion = new AuthenticatorSignAssertion();
        // The whole TLV is base64url-encoded into the assertion string, labelled with the UAFV1TLV
        // scheme, and the caller's extensions are attached unchanged.
        authenticatorSignAssertion.assertion = UafMessageUtils.encodeBase64URLSafeString(outputStream.toByteArray());
        authenticatorSignAssertion.assertionScheme = "UAFV1TLV";
        authenticatorSignAssertion.exts = extensions;

        return authenticatorSignAssertion;
    }

    /**
     * Concatenates the signed data bytes with the signature bytes.
     * 
     * @param signedData The signed data.
     * @param signature The signature for the signed data.
     * @return THe concatenated values as a byte array.
     * @throws Exception
     */
    public static byte [] buildSignedAssertionBytes(byte[] signedData, byte[] signature) throws Exception {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // signedData is already a complete TLV element, so the signature element simply follows
        // it.
        outputStream.write(signedData);

        // Signature
        outputStream.write(TlvEncoder.encodeShort(TlvTag.TAG_SIGNATURE.value));

        outputStream.write(TlvEncoder.encodeShort(signature.length));
        outputStream.write(signature);

        return outputStream.toByteArray();
    }

    /**
     * Returns an empty array when there is no transaction; otherwise it hashes the decoded
     * transaction content.
     */
    public static byte[] hashTransactionContent(AdosAuthenticatorEntry entry, Transaction transaction) throws Exception {

        if (transaction == null) {
            return new byte[0];
        }

        byte [] hash;

        // The content is base64url-decoded first, so the hash covers the raw content bytes rather
        // than their encoded text.
        byte [] data = UafMessageUtils.decodeBase64URL(transaction.content);
        short authenticationAlgorithm = entry.getAuthenticator().getAuthenticationAlgorithm();

        hash = CryptoUtils.hash(authenticationAlgorithm, data);

        return hash;
    }
}
