package com.soldetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidkeystore.AndroidKeyStoreStandIn;
import app.repository.AppPreferences;
import com.soldetor.MainLooperWait;
import com.soldetor.MyPensionIdApplication;
import com.soldetor.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The launcher's update-required check, then sign-up or login as the stored registration says. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyPensionIdApplication.class)
public class SplashJobTest {
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        AndroidKeyStoreStandIn.install();
        backend = new BackendStandIn();
        System.setProperty("backend.url", backend.url());
    }

    @After
    public void stop() {
        backend.stop();
        System.clearProperty("backend.url");
        GlobalContextKt.stopKoin();
    }

    @Test
    public void anUnsupportedVersionMustUpdateOrExit() throws Exception {
        backend.minimumVersion = 2;
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutARegistrationSignUpStarts() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(SignUpActivity.class.getName(), waitFor(splash).getComponent().getClassName());
    }

    @Test
    public void aStoredRegistrationGoesToLogin() throws Exception {
        new AppPreferences(RuntimeEnvironment.getApplication()).sharedPreferences.edit()
                .putString("mypensionid_registration_id", "r1").commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), waitFor(splash).getComponent().getClassName());
    }

    @Test
    public void aSplashClosedDuringTheCheckStartsNoScreen() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).create().start().resume().pause().stop().destroy();
        // Opened again, the splash checks after the closed one did and starts sign-up, once only.
        Activity reopened = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainLooperWait.waitFor(reopened::isFinishing);
        assertEquals(SignUpActivity.class.getName(), shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(reopened).getNextStartedActivity());
    }

    /** Waits for the version check's outcome: the next screen, or null with the dialog shown. */
    private static Intent waitFor(Activity splash) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null || ShadowDialog.getLatestDialog() != null) {
                return next;
            }
        }
        throw new AssertionError("the version check gave no outcome");
    }
}
