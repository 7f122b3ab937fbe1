package com.soldetor.ui.signup;

import static com.soldetor.MainLooperWait.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.mypensionid.android.R;
import com.soldetor.MyPensionIdApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Passcode set-up (create, confirm) from the passcode screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyPensionIdApplication.class)
public class PasscodeJobTest {
    private SignUpStand stand;

    @After
    public void stop() {
        stand.stop();
    }

    private View open(boolean verified) throws Exception {
        stand = new SignUpStand(verified);
        stand.nav.navigate(R.id.passcodeFragment);
        shadowOf(Looper.getMainLooper()).idle();
        View screen = stand.screen().requireView();
        enter(screen, "24680");
        screen.findViewById(R.id.createButton).performClick();
        return screen;
    }

    private static void enter(View screen, String passcode) {
        ((EditText) screen.findViewById(R.id.passcodeInput)).setText(passcode);
    }

    @Test
    public void aConfirmedPasscodeOfAVerifiedMemberCompletesTheBiometricId() throws Exception {
        View screen = open(true);
        enter(screen, "24681");
        screen.findViewById(R.id.confirmButton).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.errorText).getVisibility());

        enter(screen, "24680");
        screen.findViewById(R.id.confirmButton).performClick();
        waitWithClock(() -> stand.nav.getCurrentDestination().getId() == R.id.biometricIdCompletedFragment);
        assertEquals("24680", stand.backend.member("m1").get("passcode").getAsString());
    }

    @Test
    public void aMemberNotVerifiedIsToldSoAndTheSignUpEnds() throws Exception {
        View screen = open(false);
        enter(screen, "24680");
        screen.findViewById(R.id.confirmButton).performClick();
        waitWithClock(() -> stand.nav.getCurrentDestination().getId() == R.id.verificationFailedFragment);
        shadowOf(Looper.getMainLooper()).idle();
        stand.screen().requireView().findViewById(R.id.submitBtn).performClick();
        waitWithClock(stand.activity::isFinishing);
    }
}
