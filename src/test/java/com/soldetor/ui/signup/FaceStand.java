package com.soldetor.ui.signup;

import static com.soldetor.MainLooperWait.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import app.capture.nav.PrivacyConsentFragmentDirections;
import app.facecapture.FaceRegistrationFragment;
import com.mypensionid.android.R;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.impl.FidoSdkImpl;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.init.License;
import com.qualevik.fido.client.sdk.init.SdkInitialiser;
import com.qualevik.sdk.face.YUV;
import com.qualevik.sdk.faceauthenticator.capture.FaceFragment;
import com.soldetor.ui.activity.SignUpActivity;
import com.soldetor.viewmodel.SignUpViewModel;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

/**
 * The member's face through the app and the SDK's capture screen, behind the FIDO client's licence
 * check and the face engine's: the running program stops at each and says so; the tests begin
 * behind them. The front camera shows a face-like pattern (rings around the centre).
 */
public final class FaceStand {
    private FaceStand() {
    }

    /**
     * Creates the account of the security code from the lets-get-started screen, with its face
     * registered, on a phone with a front camera; returns the sign-up screen.
     */
    public static SignUpActivity createAccountWithFace(String securityCode) throws Exception {
        // A fresh app process: no SDK state kept from an earlier test.
        SdkState.instance = new SdkState();
        com.qualevik.sdk.authenticator.data.StorageUtils.defaultStorage = null;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        waitWithClock(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.error_sdk_not_initialised),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        behindLicenceCheck((FidoSdkImpl) activity.getSdk());

        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        NavController nav = host.getNavController();
        SignUpViewModel model = new ViewModelProvider(activity).get(SignUpViewModel.class);
        model.setSecurityCode(securityCode);
        nav.navigate(R.id.privacyConsentFragment);
        nav.navigate(new PrivacyConsentFragmentDirections.ActionPrivacyConsentFragmentToLetsGetStartedFragment());
        shadowOf(Looper.getMainLooper()).idle();
        host.getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(R.id.submitBtn).performClick();
        waitWithClock(() -> model.getCreateAccountResponse() != null);

        FaceRegistrationFragment face = (FaceRegistrationFragment) captureScreen();
        // The camera shows the face until the screen finds it good enough to take.
        showFace(face, () -> face.qualityOk, false);
        face.requireView().findViewById(R.id.takePhotoButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        face.requireView().findViewById(R.id.acceptButton).performClick();
        waitWithClock(() -> nav.getCurrentDestination().getId() == R.id.blinkInstructionsFragment);
        return activity;
    }

    /** Puts the FIDO client into its state after a passed licence check. */
    public static void behindLicenceCheck(FidoSdkImpl sdk) {
        License checked = new License(RuntimeEnvironment.getApplication(), "{}");
        checked.valid = true;
        checked.features = new String[] {"ALL"};
        SdkState.getInstance().setInitState(checked);
        ((SdkInitialiser) sdk.initialiser).new InitialiseTask(SdkState.getInstance().getOptions(),
                SdkState.getInstance().getCaptureFragmentFactory()).onPostExecute(Error.NO_ERROR);
        waitWithClock(sdk::isInitialised);
    }

    /**
     * Opens the capture screen that the SDK started, behind the face engine's licence check (its
     * stand-in refuses any licence, so the engine is opened without one); returns its face screen.
     */
    public static FaceFragment captureScreen() throws Exception {
        Intent[] capture = new Intent[1];
        waitWithClock(() -> (capture[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        capture[0].getBundleExtra("extra.extensions").remove("license");
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(capture[0].getComponent().getClassName()).asSubclass(Activity.class), capture[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (FaceFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** Feeds the screen's camera the face until done; with blinks, the eyes close for four frames in every eight. */
    public static void showFace(FaceFragment face, BooleanSupplier done, boolean blinks) {
        Camera camera = face.preview.camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] open = frame(size.width, size.height, false);
        byte[] closed = frame(size.width, size.height, true);
        int[] shown = {0};
        waitWithClock(() -> {
            shadowOf(camera).invokePreviewCallback(blinks && shown[0]++ / 4 % 2 == 1 ? closed.clone() : open.clone());
            return done.getAsBoolean();
        });
    }

    /** A camera frame (NV21) of the face; closed eyes show as even patches where the eyes are. */
    private static byte[] frame(int width, int height, boolean eyesClosed) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int v = Math.max(0, Math.min(255, 128 + (int) (60 * Math.sin(Math.hypot(x - width / 2, y - height / 2) / 2))));
                bitmap.setPixel(x, y, 0xff000000 | (v << 16) | (v << 8) | v);
            }
        }
        byte[] data = new YUV(bitmap).data;
        int side = Math.min(width, height) * 3 / 5;
        int left = (width - side) / 2, eyeY = (height - side) / 2 + side * 2 / 5;
        for (int eyeX : eyesClosed ? new int[] {left + side * 3 / 10, left + side * 7 / 10} : new int[0]) {
            for (int y = eyeY - side / 8; y < eyeY + side / 8; y++) {
                Arrays.fill(data, y * width + eyeX - side / 8, y * width + eyeX + side / 8, (byte) 140);
            }
        }
        return data;
    }
}
