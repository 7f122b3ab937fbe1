package app.registration.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidkeystore.AndroidKeyStoreStandIn;
import com.qualevik.fido.client.sdk.core.Error;
import com.soldetor.MyPensionIdApplication;
import com.soldetor.viewmodel.SignUpViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A failed face registration lets the member try again, and tells them unless they cancelled it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyPensionIdApplication.class)
public class FaceRegistrationListenerTest {

    @After
    public void stopKoin() {
        GlobalContextKt.stopKoin();
    }

    @Test
    public void aCancelIsSilentAndOtherFailuresAreShown() throws Exception {
        AndroidKeyStoreStandIn.install();
        SignUpViewModel model = new SignUpViewModel();
        // The SDK is made as the sign-up screen makes it (its error texts come from its context).
        model.getFidoSdk();
        FaceRegistrationListener listener = new FaceRegistrationListener(model);

        listener.onUafRegistrationFailed(new Error(3, "cancelled"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(model.getErrorLiveData().getValue());
        assertTrue(model.getCreateInProgress());

        model.setCreateInProgress(false);
        listener.onUafRegistrationFailed(new Error(6, "timed out"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(6), model.getErrorLiveData().getValue().code);
        assertTrue(model.getCreateInProgress());
    }
}
