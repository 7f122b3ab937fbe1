package app.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;
import androidkeystore.AndroidKeyStoreStandIn;
import com.mypensionid.android.R;
import com.soldetor.MyPensionIdApplication;
import com.soldetor.ui.activity.SignUpActivity;
import com.soldetor.ui.activity.SplashActivity;

import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Session expiry: a sign-up step whose session data is gone (the scheme profile of a view model
 * made anew, as after the process was ended) asks to restart the app; restart relaunches the
 * launcher (BaseViewModelFragment.reset), then ends the process through System.exit, which the
 * test turns into an exception so that its JVM goes on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyPensionIdApplication.class)
public class SessionExpiryJobTest {
    @After
    public void stop() {
        GlobalContextKt.stopKoin();
    }

    @Test
    public void aStepWithoutItsSessionAsksToRestart() {
        AndroidKeyStoreStandIn.install();
        Activity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        Navigation.findNavController(signUp, R.id.nav_host_fragment).navigate(R.id.maritalStatusUserInfoFragment);
        idle();
        signUp.findViewById(R.id.singleCheckBox).performClick();
        signUp.findViewById(R.id.submitBtn).performClick();
        idle();

        AlertDialog restart = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (dialog instanceof AlertDialog && message != null
                    && signUp.getString(R.string.session_expired).equals(message.getText().toString())) {
                restart = (AlertDialog) dialog;
            }
        }
        assertNotNull(restart);
        assertTrue(restart.isShowing());
        assertFalse(shadowOf(restart).isCancelable());
        assertEquals(signUp.getString(R.string.registration_restart), restart.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Restart relaunches the launcher as a new task, then ends the process: the test's
        // security manager turns that end into an exception, so the test goes on.
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission permission) { }
            @Override public void checkPermission(Permission permission, Object context) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            fail("the process was not ended");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(none);
        }
        Intent relaunch = shadowOf(signUp).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                relaunch.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
