package app.base;

import static com.soldetor.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import androidkeystore.AndroidKeyStoreStandIn;
import com.mypensionid.android.R;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.fido.client.sdk.core.impl.FidoSdkImpl;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.init.License;
import com.qualevik.fido.client.sdk.init.SdkInitialiser;
import com.soldetor.MyPensionIdApplication;
import com.soldetor.ui.activity.SignUpActivity;

import kotlin.jvm.internal.Reflection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

/**
 * The FIDO SDK start of the app's screens (BaseActivity): without a licence the screen reports
 * the SDK error; behind the licence check, a rooted device is told and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyPensionIdApplication.class)
public class DeviceCheckJobTest {
    @Before
    public void installKeyStore() {
        AndroidKeyStoreStandIn.install();
    }

    @After
    public void stop() {
        SdkState.getInstance().setLocked(false);
        GlobalContextKt.stopKoin();
    }

    @Test
    public void withoutALicenceTheScreenReportsTheSdkError() {
        Activity screen = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        waitFor(() -> shown(screen, R.string.error_sdk_not_initialised), 10000);
    }

    @Test
    public void aRootedDeviceIsToldAndTheScreenCloses() {
        passTheLicenceCheck();
        ShadowBuild.setTags("test-keys");
        Activity screen = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        waitFor(() -> shown(screen, R.string.error_rooted_device), 10000);
        assertFalse(screen.isFinishing());
        waitFor(screen::isFinishing, 16000);
    }

    /** Initialisation stops at the licence check; the test then puts the SDK into the state after it. */
    private static void passTheLicenceCheck() {
        FidoSdkImpl sdk = (FidoSdkImpl) GlobalContext.get().getKoin().getRootScope()
                .get(Reflection.getOrCreateKotlinClass(IFidoSdk.class), null, null);
        Bundle options = new Bundle();
        options.putString("com.qualevik.sdk.ignoreNativeClients", "true");
        final String[] outcome = new String[1];
        IUafInitialiseCallback callback = new IUafInitialiseCallback() {
            @Override public void onUafInitialiseComplete() { outcome[0] = "complete"; }
            @Override public void onUafInitialiseFailed(int code, String message) { outcome[0] = "failed " + code; }
        };
        sdk.initialise(options, callback);
        waitFor(() -> outcome[0] != null, 10000);
        assertEquals("failed 12", outcome[0]);
        License checked = new License(RuntimeEnvironment.getApplication(), "{}");
        checked.valid = true;
        checked.features = new String[] {"ALL"};
        SdkState.getInstance().setInitState(checked);
        ((SdkInitialiser) sdk.initialiser).new InitialiseTask(options, null).onPostExecute(Error.NO_ERROR);
        waitFor(sdk::isInitialised, 10000);
    }

    private static boolean shown(Activity screen, int message) {
        return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && screen.getString(message).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
