package com.soldetor.ui.fragment.fido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidkeystore.AndroidKeyStoreStandIn;
import com.google.gson.JsonObject;
import com.mypensionid.android.R;
import com.qualevik.sdk.face.CameraView;
import com.soldetor.MyPensionIdApplication;
import com.soldetor.backend.BackendStandIn;
import com.soldetor.ui.activity.SignUpActivity;
import com.soldetor.viewmodel.SignUpViewModel;

import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/**
 * The ID check with blink liveness: from the blink instructions, the ID check is created, the
 * camera's frames are analysed until the member blinks, the blink frame is uploaded to the ID
 * check, and the document capture instructions follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyPensionIdApplication.class)
public class LivenessJobTest {
    private BackendStandIn backend;

    @Before
    public void start() throws Exception {
        AndroidKeyStoreStandIn.install();
        backend = new BackendStandIn();
        System.setProperty("backend.url", backend.url());
        JsonObject member = new JsonObject();
        member.add("mainProfile", new JsonObject());
        member.add("schemeProfiles", new com.google.gson.JsonArray());
        backend.addMember("SC-1", member);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void stop() {
        backend.stop();
        System.clearProperty("backend.url");
        GlobalContextKt.stopKoin();
    }

    @Test
    public void aBlinkUploadsTheFrameAndLeadsToTheDocumentInstructions() {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        NavController nav = host.getNavController();
        SignUpViewModel model = new ViewModelProvider(activity).get(SignUpViewModel.class);
        model.setSecurityCode("SC-1");
        model.createAccount();
        waitFor(() -> model.getCreateAccountResponse() != null);

        nav.navigate(R.id.blinkInstructionsFragment);
        shadowOf(Looper.getMainLooper()).idle();
        host.getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(R.id.submitBtn).performClick();
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.livenessFragment);
        shadowOf(Looper.getMainLooper()).idle();

        LivenessFragment screen = (LivenessFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        CameraView camera = screen.requireView().findViewById(R.id.cameraPreview);
        Camera.Size size = camera.camera.getParameters().getPreviewSize();
        byte[] open = face(size.width, size.height, false);
        byte[] closed = face(size.width, size.height, true);
        // Eyes open and closed in turn, as the camera would see a blink.
        int[] frame = {0};
        waitFor(() -> {
            if (nav.getCurrentDestination().getId() != R.id.livenessFragment) {
                return true;
            }
            shadowOf(camera.camera).invokePreviewCallback(frame[0]++ % 2 == 0 ? open.clone() : closed.clone());
            return false;
        });

        // The screen goes on only once the backend took the frame into the member's ID check.
        assertEquals(R.id.captureDocumentInstructionsFragment, nav.getCurrentDestination().getId());
        String idCheck = backend.member(model.getCreateAccountResponse().getMemberId()).get("idCheck").getAsString();
        assertEquals(model.getIdCheckResponse().getId(), idCheck);
    }

    /** An NV21 frame of a lit, detailed face; closed eyes show as even patches where the eyes are. */
    private static byte[] face(int width, int height, boolean eyesClosed) {
        byte[] data = new byte[width * height * 3 / 2];
        Random random = new Random(7);
        for (int i = 0; i < width * height; i++) {
            data[i] = (byte) (64 + random.nextInt(128));
        }
        java.util.Arrays.fill(data, width * height, data.length, (byte) 128);
        if (eyesClosed) {
            int side = Math.min(width, height) * 3 / 5;
            int left = (width - side) / 2, top = (height - side) / 2, eyeY = top + side * 2 / 5;
            for (int eyeX : new int[] {left + side * 3 / 10, left + side * 7 / 10}) {
                for (int y = eyeY - side / 8; y < eyeY + side / 8; y++) {
                    java.util.Arrays.fill(data, y * width + eyeX - side / 8, y * width + eyeX + side / 8, (byte) 140);
                }
            }
        }
        return data;
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
