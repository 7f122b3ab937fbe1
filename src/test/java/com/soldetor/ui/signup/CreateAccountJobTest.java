package com.soldetor.ui.signup;

import static com.soldetor.ui.signup.SignUpStand.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidkeystore.AndroidKeyStoreStandIn;
import app.capture.nav.PrivacyConsentFragmentDirections;
import app.facecapture.FaceRegistrationFragment;
import com.google.gson.JsonObject;
import com.mypensionid.android.R;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.impl.FidoSdkImpl;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.init.License;
import com.qualevik.fido.client.sdk.init.SdkInitialiser;
import com.qualevik.sdk.face.YUV;
import com.soldetor.MyPensionIdApplication;
import com.soldetor.backend.BackendStandIn;
import com.soldetor.ui.activity.SignUpActivity;
import com.soldetor.viewmodel.SignUpViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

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
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        backend = new BackendStandIn();
        System.setProperty("backend.url", backend.url());
        JsonObject member = new JsonObject();
        member.add("mainProfile", new JsonObject());
        member.add("schemeProfiles", new com.google.gson.JsonArray());
        backend.addMember("SC-1", member);

        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        FidoSdkImpl sdk = (FidoSdkImpl) activity.getSdk();
        SdkInitialiser initialiser = (SdkInitialiser) sdk.initialiser;
        // The running program stops at the licence check and says so; the test begins behind it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.error_sdk_not_initialised),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        License checked = new License(RuntimeEnvironment.getApplication(), "{}");
        checked.valid = true;
        checked.features = new String[] {"ALL"};
        SdkState.getInstance().setInitState(checked);
        initialiser.new InitialiseTask(SdkState.getInstance().getOptions(), SdkState.getInstance().getCaptureFragmentFactory())
                .onPostExecute(Error.NO_ERROR);
        waitFor(sdk::isInitialised);

        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        NavController nav = host.getNavController();
        SignUpViewModel model = new ViewModelProvider(activity).get(SignUpViewModel.class);
        model.setSecurityCode("SC-1");
        nav.navigate(R.id.privacyConsentFragment);
        nav.navigate(new PrivacyConsentFragmentDirections.ActionPrivacyConsentFragmentToLetsGetStartedFragment());
        shadowOf(Looper.getMainLooper()).idle();
        Fragment screen = host.getChildFragmentManager().getPrimaryNavigationFragment();
        screen.requireView().findViewById(R.id.submitBtn).performClick();
        waitFor(() -> model.getCreateAccountResponse() != null);

        // The SDK opens its capture screen with the app's face registration fragment.
        Intent[] capture = new Intent[1];
        waitFor(() -> (capture[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The face engine checks the licence it is handed (its stand-in refuses any); the test
        // begins behind that check, with the engine opened without one.
        capture[0].getBundleExtra("extra.extensions").remove("license");
        FragmentActivity captureActivity = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(capture[0].getComponent().getClassName()).asSubclass(Activity.class), capture[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FaceRegistrationFragment face = (FaceRegistrationFragment) captureActivity.getSupportFragmentManager().getFragments().get(0);
        Camera camera = face.preview.camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = frame(size.width, size.height);
        // The front camera shows a face until the screen finds it good enough to take.
        waitFor(() -> {
            shadowOf(camera).invokePreviewCallback(frame.clone());
            return face.qualityOk;
        });
        face.requireView().findViewById(R.id.takePhotoButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        face.requireView().findViewById(R.id.acceptButton).performClick();
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.blinkInstructionsFragment);
        waitFor(() -> backend.member("m1").has("faceRegistered"));
    }

    /** A camera frame (NV21) of a face-like pattern: rings around the centre. */
    static byte[] frame(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int v = Math.max(0, Math.min(255, 128 + (int) (60 * Math.sin(Math.hypot(x - width / 2, y - height / 2) / 9))));
                bitmap.setPixel(x, y, 0xff000000 | (v << 16) | (v << 8) | v);
            }
        }
        return new YUV(bitmap).data;
    }
}
