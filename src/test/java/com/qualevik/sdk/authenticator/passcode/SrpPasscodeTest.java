/*
 * Checks end to end that the SRP passcode generators produce registration data and login proofs
 * that a Nimbus SRP-6a server session accepts. login registers a verifier for "2468", runs the
 * server's step1 to get B, and passes B back to the client in the same Bundle for its login proof.
 * It then hands the server's M2 to the same client to check. The generators exchange numbers as
 * Base64 of BigIntegerUtils bytes and return deflated JSON, which b64, number and read convert.
 * Each login builds new generators and a new server session, so the cases share no state.
 */
package com.qualevik.sdk.authenticator.passcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Base64;

import com.google.gson.Gson;
import com.nimbusds.srp6.BigIntegerUtils;
import com.nimbusds.srp6.SRP6CryptoParams;
import com.nimbusds.srp6.SRP6Exception;
import com.nimbusds.srp6.SRP6ServerSession;
import com.qualevik.sdk.ados.authenticator.model.SRPPasscodeData;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.zip.Inflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SRP passcode data that the ADoS passcode sends is accepted by an SRP-6a server, and only for the right passcode. */
@RunWith(RobolectricTestRunner.class)
public class SrpPasscodeTest {

    /**
     * NO_WRAP keeps the text on one line, since it travels as a Bundle string.
     */
    static String b64(BigInteger n) {
        return Base64.encodeToString(BigIntegerUtils.bigIntegerToBytes(n), Base64.NO_WRAP);
    }

    /**
     * DEFAULT decoding also accepts NO_WRAP text, so it reads what b64 writes.
     */
    static BigInteger number(String b64) {
        return BigIntegerUtils.bigIntegerFromBytes(Base64.decode(b64, Base64.DEFAULT));
    }

    /**
     * Inflates in 1024-byte steps until the stream's end, then parses the UTF-8 JSON as
     * SRPPasscodeData.
     */
    static SRPPasscodeData read(byte[] deflated) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(deflated);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!inflater.finished()) {
            out.write(buffer, 0, inflater.inflate(buffer));
        }
        return new Gson().fromJson(out.toString("UTF-8"), SRPPasscodeData.class);
    }

    /**
     * Registers "2468", then logs in with the given passcode, through the generator for passcodes
     * held as characters or the one for strings: true when the server accepts it.
     */
    static boolean login(String passcode, boolean chars) throws Exception {
        // The server uses the same N and g that the params Bundle hands the client; step2 accepts
        // a proof only when both sides derive it from the same group and hash.
        SRP6CryptoParams config = new SRP6CryptoParams(SRP6CryptoParams.N_1024, SRP6CryptoParams.g_common, "SHA-256");
        Bundle params = new Bundle();
        params.putString("I", "member-7");
        params.putString("H", "H1");
        params.putString("g", SRP6CryptoParams.g_common.toString());
        params.putString("N", b64(SRP6CryptoParams.N_1024));
        // A fixed salt, so registration and login derive x from the same s.
        params.putString("s", b64(new BigInteger(1, new byte[] {5, 17, 23, 42, 99, 7, 1, 3})));

        // With true the generator gives registration data, and only its v is kept as the server's
        // verifier.
        BigInteger v = number(read(chars
                ? new SrpCharPasscodeGenerator().getPasscodeData("2468".toCharArray(), params, true)
                : new SrpPasscodeGenerator().getPasscodeData("2468", params, true)).v);

        // step1 takes the user, salt and verifier and returns B, which goes into params beside the
        // values the client already has.
        SRP6ServerSession server = new SRP6ServerSession(config);
        params.putString("B", b64(server.step1("member-7", number(params.getString("s")), v)));
        // Only one generator is used per run, and that same instance is later asked to check M2.
        SrpCharPasscodeGenerator charClient = new SrpCharPasscodeGenerator();
        SrpPasscodeGenerator stringClient = new SrpPasscodeGenerator();
        SRPPasscodeData proof = read(chars
                ? charClient.getPasscodeData(passcode.toCharArray(), params, false)
                : stringClient.getPasscodeData(passcode, params, false));
        BigInteger m2;
        try {
            // A wrong passcode such as "2469" yields an M1 that step2 refuses with
            // BAD_CREDENTIALS; the assert keeps any other failure from passing as a rejection.
            m2 = server.step2(number(proof.a), number(proof.m1));
        } catch (SRP6Exception e) {
            assertEquals(SRP6Exception.CauseType.BAD_CREDENTIALS, e.getCauseType());
            return false;
        }
        Bundle response = new Bundle();
        response.putString("M2", b64(m2));
        // For strings the client's verdict is the result; the char path also proves that an
        // altered M2 is refused.
        if (!chars) {
            return stringClient.validateServerResponse(params, response);
        }
        assertTrue(charClient.validateServerResponse(params, response));
        // A server that does not know the verifier cannot give the right M2.
        response.putString("M2", b64(m2.add(BigInteger.ONE)));
        assertFalse(charClient.validateServerResponse(params, response));
        return true;
    }

    @Test
    public void serverAcceptsTheRegisteredPasscodeOnly() throws Exception {
        assertTrue(login("2468", true));
        assertFalse(login("2469", true));
        assertTrue(login("2468", false));
        assertFalse(login("2469", false));
    }
}
