package com.qualevik.sdk.authenticator.passcode;

import com.nimbusds.srp6.BigIntegerUtils;
import com.nimbusds.srp6.SRP6Exception;
import com.nimbusds.srp6.SRP6CryptoParams;
import com.nimbusds.srp6.SRP6ClientCredentials;
import com.nimbusds.srp6.XRoutine;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.qualevik.sdk.ados.authenticator.model.SRPPasscodeData;
import com.qualevik.sdk.authenticator.util.Strings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.zip.Deflater;


public class SrpCharPasscodeGenerator implements PasscodeServerDataGenerator {

    /**
     * Set only by startAuthentication; after a registration-only use it stays null and
     * validateServerResponse skips the check.
     */
    public SrpClientSession session;
    public Gson gson;

    @Override
    public byte[] getPasscodeData(final char[] password, Bundle serverData, boolean forRegistration) {
        if (forRegistration) {
            return computePasscodeVerifier(password, serverData);
        } else {
            return startAuthentication(password, serverData);
        }
    }

    @Override
    public boolean validateServerResponse(Bundle serverData, Bundle responseData) {
        // With no session on this instance nothing is verified and the method returns true.
        if (session != null) {
            BigInteger m2 = null;
            // When responseData is null, m2 stays null and is still passed to the session.
            if (responseData != null) {
                String strM2 = responseData.getString("M2", null);
                if (strM2 == null) {
                    Log.e("DAON", "M2 mutual authentication value missing");
                    return false;
                }
                // M2 arrives Base64-encoded and is read as an unsigned big-endian number.
                m2 = BigIntegerUtils.bigIntegerFromBytes(Base64.decode(strM2, Base64.DEFAULT));
            }
            try {
                session.verifyServerProof(m2);
            } catch (SRP6Exception e) {
                // Both failure causes end in false; only the log message differs.
                if (e.getCauseType() == SRP6Exception.CauseType.BAD_CREDENTIALS) {
                    Log.e("DAON", "Bad credentials on validating M2", e);
                    return false;
                } else {
                    Log.e("DAON", "Unexpected SRP6 Exception on validating M2", e);
                    return false;
                }
            }
        }
        return true;
    }

    private byte[] startAuthentication(char[] password, Bundle serverData) {
        SrpParams srpParams = readServerParams(serverData);
        SRP6CryptoParams config = new SRP6CryptoParams(srpParams.modulus, srpParams.generator, srpParams.hashAlgorithm);
        // A new session replaces any earlier one, so the later M2 check applies to the latest
        // authentication attempt.
        session = new SrpClientSession();
        session.setHasher(new SrpPasswordHasher());

        byte[] passwordStr = null;
        SRP6ClientCredentials credentials;
        try {
            // The password becomes UTF-8 bytes for the session; the finally block zeroes those
            // bytes whether credential creation succeeds or throws.
            passwordStr = Strings.encodeUtf8(password);
            session.setCredentials(srpParams.userIdentity, passwordStr);
            credentials = session.createCredentials(
                    config, srpParams.salt, srpParams.serverPublicValue);
        } catch (SRP6Exception e) {
            throw new RuntimeException("Failed to create client SRP credentials.", e);
        } finally {
            if (passwordStr != null) {
                Arrays.fill(passwordStr, (byte) 0);
            }
        }
        // M1 is passed as the second argument and A as the third, so the payload's m1 field gets
        // M1 and its a field gets A; v is null and Gson leaves it out of the JSON by default.
        return buildPasscodeData(null, credentials.M1, credentials.A);
    }

    private byte[] computePasscodeVerifier(char[] password, Bundle keyRegistrationData) {
        SrpParams srpParams = newParams(keyRegistrationData);
        SRP6CryptoParams config = new SRP6CryptoParams(srpParams.modulus, srpParams.generator, srpParams.hashAlgorithm);
        SecureRandom rand = new SecureRandom();

        SrpPasswordHasher hasher = new SrpPasswordHasher();
        byte[] userId = srpParams.userIdentity != null
                ? srpParams.userIdentity.getBytes(Charset.forName("UTF-8"))
                : null;
        byte[] salt = BigIntegerUtils.bigIntegerToBytes(srpParams.salt);
        byte[] passwordStr = Strings.encodeUtf8(password);
        if (salt == null) {
            throw new IllegalArgumentException("The salt 's' must not be null");
        }
        if (passwordStr == null) {
            throw new IllegalArgumentException("The password 'P' must not be null");
        }

        // SrpPasswordHasher derives x from the salt, identity and password bytes with the digest
        // chosen by H; v = g^x mod N is the value the server keeps in place of the password.
        BigInteger x = hasher.computeX(config.getMessageDigestInstance(), salt, userId, passwordStr);
        BigInteger v = config.g.modPow(x, config.N);
        // The password bytes are cleared once v has been computed.
        Arrays.fill(passwordStr, (byte) 0);
        Log.d("DAON", "XRoutine: s,I: "  + (srpParams.salt == null ? null : srpParams.salt.toString(16)) + ", " + new String(srpParams.userIdentity));
        // Only v is set here; the m1 and a fields stay null and are omitted from the JSON.
        return buildPasscodeData(v, null, null);
    }

    private byte[] buildPasscodeData(BigInteger v, BigInteger clientPublicValue, BigInteger m1) {
        SRPPasscodeData passcodeData = new SRPPasscodeData();
        passcodeData.v = encodeBigInteger(v);
        passcodeData.m1 = encodeBigInteger(clientPublicValue);
        passcodeData.a = encodeBigInteger(m1);
        String json = getGson().toJson(passcodeData);
        return compress(json.getBytes());
    }

    private String encodeBigInteger(BigInteger number) {
        return number == null ? null : Base64.encodeToString(BigIntegerUtils.bigIntegerToBytes(number), Base64.NO_WRAP);
    }

    /**
     * A Deflater with default settings writes zlib-format output; after finish(), the loop drains
     * it 1024 bytes at a time until finished() reports that everything is flushed, so input of any
     * length comes out whole.
     */
    private byte[] compress(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);
        deflater.finish();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            int bytesRead = deflater.deflate(buffer);
            outputStream.write(buffer, 0, bytesRead);
        }
        try {
            outputStream.close();
        } catch (IOException e) {
            throw new RuntimeException("Failed to close compression output stream", e);
        }
        return outputStream.toByteArray();
    }

    private SrpParams newParams(Bundle keyRegistrationData) {
        SrpParams srpParams = new SrpParams();
        fillParams(srpParams, keyRegistrationData);
        return srpParams;
    }

    /**
     * Authentication needs everything registration does, plus the server public value B, which is
     * also Base64.
     */
    private SrpParams readServerParams(Bundle serverData) {
        SrpParams serverParams = new SrpParams();
        fillParams(serverParams, serverData);
        String serverPublicValueParam = SrpUtils.getRequiredParam("B", serverData);
        byte[] serverPublicBytes = Base64.decode(serverPublicValueParam, Base64.DEFAULT);
        serverParams.serverPublicValue = BigIntegerUtils.bigIntegerFromBytes(serverPublicBytes);
        return serverParams;
    }

    /**
     * Every parameter is required, so a missing one throws before any SRP work starts. g is parsed
     * as decimal text, while s and N are Base64-encoded big-endian bytes; H is mapped to a digest
     * name and becomes null for an unknown code.
     */
    private void fillParams(SrpParams target, Bundle bundle) {
        target.userIdentity = SrpUtils.getRequiredParam("I", bundle);
        String rawHash = SrpUtils.getRequiredParam("H", bundle);
        target.hashAlgorithm = SrpUtils.hashAlgorithmName(rawHash);
        String rawGenerator = SrpUtils.getRequiredParam("g", bundle);
        target.generator = new BigInteger(rawGenerator);
        String saltParam = SrpUtils.getRequiredParam("s", bundle);
        byte[] saltBytes = Base64.decode(saltParam, Base64.DEFAULT);
        target.salt = BigIntegerUtils.bigIntegerFromBytes(saltBytes);
        String rawModulus = SrpUtils.getRequiredParam("N", bundle);
        byte[] modulusBytes = Base64.decode(rawModulus, Base64.DEFAULT);
        target.modulus = BigIntegerUtils.bigIntegerFromBytes(modulusBytes);
    }

    private Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .create();
        }
        return gson;
    }

    /**
     * Holds the values parsed from a Bundle; serverPublicValue is filled only on the
     * authentication path.
     */
    public class SrpParams {

        public String userIdentity;
        public String hashAlgorithm;
        public BigInteger generator;
        public BigInteger salt;
        public BigInteger modulus;
        public BigInteger serverPublicValue;
    }

}
