package com.veldenia.smma;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.os.Build;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import androidkeystore.AndroidKeyStoreStandIn;

import com.veldenia.encryptor.SimpleAesEncryptor;
import com.veldenia.perms.PermissionsFragment;
import com.veldenia.smma.activity.AuthActivity;
import com.veldenia.smma.activity.EnrollActivity;
import com.veldenia.smma.activity.RecognizerActivity;
import com.veldenia.smma.param.AuthParams;
import com.veldenia.smma.param.EnrollParams;
import com.veldenia.smma.param.SmmaParams;
import com.veldenia.smma.result.RecognizerSessionResult;
import com.veldenia.smma.session.AuthSession;
import com.veldenia.smma.session.EnrollSession;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.smma.session.RecognizerSession;
import com.veldenia.smma.session.dataprovider.AudioDataProvider;
import com.veldenia.smma.session.dataprovider.ImageDataProvider;
import com.veldenia.smma.session.dataprovider.RecognizerDataProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * The enrolment and the authentication activities, started with their parameters, run their
 * session from the permissions through the camera frames to the result they report.
 */
@RunWith(RobolectricTestRunner.class)
public class RecognitionSessionsTest {
    public static final String[] FACE_MODELS = {"smma/model/face-model"};

    public Application app;
    public String cpuAbi = Build.CPU_ABI;

    @Before
    public void setUp() {
        // A 64-bit ARM phone with a front camera, the camera permission granted.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", cpuAbi);
    }

    public static <P extends SmmaParams<?>> P face(P params) {
        params.setModelAssets(FACE_MODELS);
        params.setModes(2);
        return params;
    }

    public <P extends SmmaParams<?>> P faceOnly(P params) {
        face(params).setEncryptor(new SimpleAesEncryptor("enrollments", SmmaParams.getDefaultEnrollPath(app)));
        return params;
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    public static <A extends RecognizerActivity<?, ?>> A start(Class<A> type, SmmaParams<?> params) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(SmmaParams.FIELD_NAME, params);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the running state, then hands the camera's preview callback frames. */
    public static void runUntilFinished(final RecognizerActivity<?, ?> activity, Class<?> runningState, int frames, Duration after)
            throws Exception {
        final RecognizerSession<?, ?, ?, ?> session = activity.getRecognizerFragment().getRecognitionSession();
        final Class<?> running = runningState;
        await(() -> running.isInstance(session.getCurrentState()));
        Camera camera = ((ImageDataProvider) session._dataProviders.get(0))._camera.camera;
        byte[] frame = new byte[720 * 480 * 3 / 2];
        for (int i = 0; i < frames; i++) {
            shadowOf(camera).invokePreviewCallback(frame);
        }
        ShadowSystemClock.advanceBy(after);
        shadowOf(camera).invokePreviewCallback(frame);
        await(activity::isFinishing);
    }

    @Test
    public void enrolmentSavesTheUsersEnrollment() throws Exception {
        EnrollParams params = faceOnly(new EnrollParams(app));
        params.setUserId("alice");

        EnrollActivity activity = start(EnrollActivity.class, params);
        runUntilFinished(activity, EnrollSession.Enrolling.class, smmaJNI.ENROLL_FRAMES, Duration.ofMillis(EnrollSession.Enrolling.FACE_ONLY_MIN_MS));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        RecognizerSessionResult<?, ?> result = shadowOf(activity).getResultIntent().getParcelableExtra(RecognizerSessionResult.FIELD_NAME);
        assertEquals(ExitReason.Completed, result.getExitReason());
        MultiEnroller check = params.makeRecognizer();
        assertArrayEquals(new String[] {"alice"}, check.getUsers());
    }

    @Test
    public void authenticationReportsTheEnrolledUser() throws Exception {
        EnrollParams enrollParams = faceOnly(new EnrollParams(app));
        enrollParams.setUserId("bob");
        MultiEnroller enroller = enrollParams.makeRecognizer();
        enroller.start();
        ImageDescriptor descriptor = new ImageDescriptor(480, 720, 0, false, 11);
        for (int i = 0; i < smmaJNI.ENROLL_FRAMES; i++) {
            enroller.processData(2, smma.makeImageContainer(i, new byte[16], descriptor));
        }
        enrollParams.saveEnrollment(app, enroller);

        AuthActivity activity = start(AuthActivity.class, faceOnly(new AuthParams(app)));
        runUntilFinished(activity, AuthSession.Authenticating.class, smmaJNI.AUTH_FRAMES - 1, Duration.ZERO);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        RecognizerSessionResult<?, ?> result = shadowOf(activity).getResultIntent().getParcelableExtra(RecognizerSessionResult.FIELD_NAME);
        assertEquals(ExitReason.Completed, result.getExitReason());
        assertEquals("bob", ((MultiAuthenticator) result.getRecognizer()).getAuthenticationResult().getUser());
    }

    @Test
    public void enrolmentThenAuthenticationWithTheDefaultEncryptor() throws Exception {
        AndroidKeyStoreStandIn.install();
        EnrollParams enrollParams = face(new EnrollParams(app));
        enrollParams.setUserId("carol");
        EnrollActivity enrollment = start(EnrollActivity.class, enrollParams);
        runUntilFinished(enrollment, EnrollSession.Enrolling.class, smmaJNI.ENROLL_FRAMES, Duration.ofMillis(EnrollSession.Enrolling.FACE_ONLY_MIN_MS));
        assertEquals(Activity.RESULT_OK, shadowOf(enrollment).getResultCode());

        AuthActivity activity = start(AuthActivity.class, face(new AuthParams(app)));
        runUntilFinished(activity, AuthSession.Authenticating.class, smmaJNI.AUTH_FRAMES - 1, Duration.ZERO);
        RecognizerSessionResult<?, ?> result = shadowOf(activity).getResultIntent().getParcelableExtra(RecognizerSessionResult.FIELD_NAME);
        assertEquals("carol", ((MultiAuthenticator) result.getRecognizer()).getAuthenticationResult().getUser());
    }

    @Test
    public void deniedCameraEndsTheSessionWithAnErrorDialog() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        final AuthActivity activity = start(AuthActivity.class, faceOnly(new AuthParams(app)));
        shadowOf(Looper.getMainLooper()).idle();
        PermissionsFragment request = (PermissionsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PermissionsFragment.PERMISSIONS_NAME);
        request.onRequestPermissionsResult(0, request.getPermissions(), new int[] {PackageManager.PERMISSION_DENIED});
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        RecognizerSessionResult<?, ?> result = activity.getRecognizerFragment().getResultIntent()
                .getParcelableExtra(RecognizerSessionResult.FIELD_NAME);
        assertEquals(ExitReason.Perms, result.getExitReason());
        assertFalse(activity.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void audioStartedAgainWhileCapturingKeepsRecording() throws Exception {
        AudioDataProvider audio = new AudioDataProvider();
        final List<RecognizerDataProvider.DataProviderError> errors = new ArrayList<>();
        audio.addDataListener(new RecognizerDataProvider.RecognitionDataListener() {
            @Override public void onDataProviderReady(RecognizerDataProvider provider) { }
            @Override public void onDataProviderReleased(RecognizerDataProvider provider) { }
            @Override public void onDataProviderErrored(RecognizerDataProvider provider, RecognizerDataProvider.DataProviderError errorCode) { errors.add(errorCode); }
            @Override public void onRecognitionData(int recognitionMode, DataContainer data) { }
        });
        audio.start();
        audio.start();
        assertTrue(errors.toString(), errors.isEmpty());
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, audio._audioRecord.getRecordingState());
        audio.stop();
    }
}
