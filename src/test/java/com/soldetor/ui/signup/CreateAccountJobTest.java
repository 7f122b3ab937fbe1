package com.soldetor.ui.signup;

import static com.soldetor.MainLooperWait.waitWithClock;

import androidkeystore.AndroidKeyStoreStandIn;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.soldetor.BackendCalls;
import com.soldetor.MyPensionIdApplication;
import com.soldetor.backend.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Create account with face registration, from the lets-get-started screen, behind the FIDO licence check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyPensionIdApplication.class)
public class CreateAccountJobTest {
    private BackendStandIn backend;

    @After
    public void stop() {
        backend.stop();
        System.clearProperty("backend.url");
        GlobalContextKt.stopKoin();
        SdkState.getInstance().setLocked(false); // the next test's SDK starts before its licence check again
    }

    @Test
    public void theAccountIsCreatedAndTheFaceRegistered() throws Exception {
        AndroidKeyStoreStandIn.install();
        backend = new BackendStandIn();
        System.setProperty("backend.url", backend.url());
        BackendCalls.addEmptyMember(backend, "SC-1");

        // The screen goes on to the blink instructions once the face is taken (FaceStand).
        FaceStand.createAccountWithFace("SC-1");
        waitWithClock(() -> backend.member("m1").has("faceRegistered"));
    }
}
