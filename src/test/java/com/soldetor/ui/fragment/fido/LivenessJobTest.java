package com.soldetor.ui.fragment.fido;

import static com.soldetor.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidkeystore.AndroidKeyStoreStandIn;
import com.mypensionid.android.R;
import com.qualevik.sdk.face.CameraView;
import com.qualevik.sdk.face.Result;
import com.qualevik.sdk.face.YUV;
import com.soldetor.BackendCalls;
import com.soldetor.MyPensionIdApplication;
import com.soldetor.backend.BackendStandIn;
import com.soldetor.ui.activity.SignUpActivity;
import com.soldetor.viewmodel.SignUpViewModel;

import java.time.Duration;
import java.util.Random;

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
        BackendCalls.addEmptyMember(backend, "SC-1");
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
        waitFor(() -> model.getCreateAccountResponse() != null, 15000);

        nav.navigate(R.id.blinkInstructionsFragment);
        shadowOf(Looper.getMainLooper()).idle();
        host.getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(R.id.submitBtn).performClick();
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.livenessFragment, 15000);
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
        }, 15000);

        // The screen goes on only once the backend took the frame into the member's ID check.
        assertEquals(R.id.captureDocumentInstructionsFragment, nav.getCurrentDestination().getId());
        String idCheck = backend.member(model.getCreateAccountResponse().getMemberId()).get("idCheck").getAsString();
        assertEquals(model.getIdCheckResponse().getId(), idCheck);
    }

    @Test
    public void framesOutOfRangeShowTheirHintAndAnAcceptedOneTheEllipse() {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        host.getNavController().navigate(R.id.livenessFragment);
        shadowOf(Looper.getMainLooper()).idle();
        LivenessFragment screen = (LivenessFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        TextView hint = screen.requireView().findViewById(R.id.infoLabel);
        View ellipse = screen.requireView().findViewById(R.id.greenEllipse);
        YUV frame = new YUV(new byte[640 * 480 * 3 / 2], 640, 480);

        // tracking, upright, quality score, eye distance -> the hint shown
        Object[][] cases = {
                {true, false, 0.9f, 120, R.string.camera_device_not_upright},
                {false, false, 0.9f, 120, R.string.camera_device_not_upright},
                {false, true, 0.9f, 0, R.string.camera_face_not_detected},
                {true, true, 0.3f, 120, R.string.camera_poor_lightning},
                {true, true, 0.9f, 90, R.string.camera_move_closer},
                {true, true, 0.9f, 160, R.string.camera_move_away},
        };
        for (Object[] c : cases) {
            Bundle result = new Bundle();
            result.putBoolean("result.tracking", (Boolean) c[0]);
            result.putBoolean("result.device.upright", (Boolean) c[1]);
            result.putFloat("result.global.quality.score", (Float) c[2]);
            result.putInt("result.eyes.distance.score", (Integer) c[3]);
            screen.analysisCallback.onAnalysisResult(frame, new Result(result));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            assertEquals(activity.getString((Integer) c[4]), hint.getText().toString());
            assertNotEquals(View.VISIBLE, ellipse.getVisibility());
        }

        Bundle good = new Bundle();
        good.putBoolean("result.tracking", true);
        good.putBoolean("result.device.upright", true);
        good.putFloat("result.global.quality.score", 0.5f);
        good.putInt("result.eyes.distance.score", 91);
        screen.analysisCallback.onAnalysisResult(frame, new Result(good));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("", hint.getText().toString());
        assertEquals(View.VISIBLE, ellipse.getVisibility());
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
}
