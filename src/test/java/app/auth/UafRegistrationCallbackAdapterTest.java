package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.model.Authenticator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Face registration picks the face authenticator set itself, and fails when the policy offers none. */
@RunWith(RobolectricTestRunner.class)
public class UafRegistrationCallbackAdapterTest {

    private static Authenticator[] set(String aaid) {
        Authenticator authenticator = new Authenticator();
        authenticator.setAaid(aaid);
        return new Authenticator[] {authenticator};
    }

    private static List<Object> choose(Authenticator[][] sets) {
        List<Object> outcome = new ArrayList<>();
        new UafRegistrationCallbackAdapter(null).chooseAuthenticator(sets, new IChooseAuthenticatorCallback() {
            @Override public void onChooseAuthenticatorComplete(Authenticator[] chosen) { outcome.add(chosen); }
            @Override public void onChooseAuthenticatorComplete(Authenticator[][] chosen) { outcome.add(chosen); }
            @Override public void onChooseAuthenticatorFailed(String message) { outcome.add(message); }
        });
        return outcome;
    }

    @Test
    public void theFaceSetIsChosenAndAPolicyWithoutItFails() {
        Authenticator[] face = set("D409#8201");
        List<Object> outcome = choose(new Authenticator[][] {set("D409#8301"), face});
        assertEquals(1, outcome.size());
        assertSame(face, outcome.get(0));

        assertEquals("chooseAuthenticator failed", choose(new Authenticator[][] {set("D409#8301")}).get(0));
    }
}
