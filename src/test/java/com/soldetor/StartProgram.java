/*
 * Builds the splash activity and draws it to a PNG. It then idles the main looper every 50 ms for
 * up to 20 seconds, until the splash starts another activity or shows a dialog. A dialog is drawn
 * as the second screen. Otherwise the started activity is built from the splash's intent, idled
 * and drawn. NATIVE graphics mode makes view.draw produce real pixels.
 */
package com.soldetor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidkeystore.AndroidKeyStoreStandIn;
import app.repository.AppPreferences;
import com.soldetor.backend.BackendStandIn;
import com.soldetor.ui.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): starts the backend stand-in on this machine, points the app at it,
 * then lets Robolectric start the Application and the launcher activity as Android would, and
 * writes a PNG of each screen shown into target/screens. -Dstart.registered=true stores a
 * registration first (the launcher then goes to login); -Dstart.minimumVersion=N makes the
 * backend ask versions below N to update.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MyPensionIdApplication.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        // Installed before any activity is built, so the app's keystore use in this run goes to
        // AndroidKeyStoreStandIn.
        AndroidKeyStoreStandIn.install();
        BackendStandIn backend = new BackendStandIn();
        // Integer.getInteger gives 0 when the property is absent or not a number.
        backend.minimumVersion = Integer.getInteger("start.minimumVersion", 0);
        // Set before the splash is built, since the app takes the backend address from this
        // property.
        System.setProperty("backend.url", backend.url());
        File screens = new File("target/screens");
        screens.mkdirs();
        // commit writes synchronously, so the registration is stored before the splash looks for
        // it.
        if (Boolean.getBoolean("start.registered")) {
            new AppPreferences(RuntimeEnvironment.getApplication()).sharedPreferences.edit()
                    .putString("mypensionid_registration_id", "stored-registration").commit();
        }

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        write(splash.getWindow().getDecorView(), new File(screens, "1-splash.png"));

        Intent next = null;
        Dialog dialog = null;
        // Stops at the first round that finds an intent or a dialog, or after 20 seconds; when
        // both appear in one round, the dialog wins below.
        for (long end = System.currentTimeMillis() + 20000; next == null && dialog == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
            dialog = ShadowDialog.getLatestDialog();
        }
        if (dialog != null) {
            write(dialog.getWindow().getDecorView(), new File(screens, "2-update-required.png"));
        } else if (next != null) {
            // Robolectric records the started intent without launching it, so the activity is
            // built here from the intent's class name; asSubclass throws if the class is not an
            // Activity.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            write(screen.getWindow().getDecorView(), new File(screens, "2-" + screen.getClass().getSimpleName() + ".png"));
        }
        backend.stop();
    }

    private static void write(View view, File file) throws Exception {
        // Uses the view's laid-out size; createBitmap throws if the width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written: " + file);
    }
}
