package com.soldetor.ui.fragment.document;

import static com.soldetor.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidkeystore.AndroidKeyStoreStandIn;
import app.auth.model.ApiClient;
import com.google.gson.JsonObject;
import com.microblink.entities.NativeContexts;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.hardware.orientation.Orientation;
import com.microblink.image.ImageBuilder;
import com.mypensionid.android.R;
import com.qualevik.dmds.models.DMDSDefaultUiOptions;
import com.qualevik.dmds.models.DMDSOptions;
import com.qualevik.dmds.models.DocTypeEnum;
import com.qualevik.dmds.views.DaonDocumentScanView;
import com.soldetor.BackendCalls;
import com.soldetor.MyPensionIdApplication;
import com.soldetor.backend.BackendStandIn;
import com.soldetor.data.model.CreateAccountResponse;
import com.soldetor.data.model.IdCheckResponse;
import com.soldetor.ui.activity.SignUpActivity;
import com.soldetor.viewmodel.SignUpViewModel;

import java.time.Duration;
import java.util.Collections;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Document scan, upload and evaluation: from the capture instructions to the passcode screen.
 * The recognition licence refuses as in the running program; the scan then goes on behind it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyPensionIdApplication.class)
public class DocumentScanJobTest {
    private BackendStandIn backend;
    private String memberId;
    private String token;
    private String idCheckId;

    /** A member with an account and an ID check, as the steps before the document leave them. */
    @Before
    public void start() throws Exception {
        AndroidKeyStoreStandIn.install();
        backend = new BackendStandIn();
        System.setProperty("backend.url", backend.url());
        BackendCalls.addEmptyMember(backend, "SC-1");
        JsonObject account = BackendCalls.send(backend, "POST", "/api/core/registrations", "{\"securityCode\":\"SC-1\"}", null);
        memberId = account.get("memberId").getAsString();
        token = account.get("accessToken").getAsString();
        idCheckId = BackendCalls.send(backend, "POST", "/api/mpid/members/" + memberId + "/idchecks", "{\"referenceId\":\"r\"}", token)
                .get("id").getAsString();
    }

    @After
    public void stop() {
        backend.stop();
        System.clearProperty("backend.url");
        GlobalContextKt.stopKoin();
    }

    @Test
    public void scannedPassportIsUploadedAndEvaluatedThenPasscodeFollows() throws Exception {
        // The state the account and ID check steps leave in the sign-up view model.
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        SignUpViewModel model = new ViewModelProvider(activity).get(SignUpViewModel.class);
        model.setCreateAccountResponse(new CreateAccountResponse(memberId, token, "", ""));
        model.setIdCheckResponse(new IdCheckResponse(idCheckId));
        model.getAccountService().setToken(token);
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        NavController nav = host.getNavController();
        nav.navigate(R.id.captureDocumentInstructionsFragment);
        idle();
        host.getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(R.id.submitBtn).performClick();
        idle();

        DocumentScanFragment screen = (DocumentScanFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        DaonDocumentScanView scanView = screen.requireView().findViewById(R.id.documentScanView);
        assertEquals(activity.getString(com.qualevik.dmds.R.string.dmds_licence_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(scanView.isConfigured());

        // Behind the licence: the scanner built with the options the screen gives a passport.
        DMDSOptions options = new DMDSOptions();
        options.enableAutoStartScanning(false);
        options.scanningDuration = 15;
        options.faceDetection = false;
        options.faceQualityScoreThreshold = 0.1f;
        options.documentTypes = Collections.singletonList(DocTypeEnum.Passport);
        options.uiOptions = new DMDSDefaultUiOptions();
        scanView.configure(options, screen);
        scanView.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Button scan = screen.requireView().findViewById(R.id.scanBtn);
        scan.performClick();
        idle();
        assertEquals(activity.getString(com.qualevik.fidosdklib.R.string.cancel), scan.getText().toString());

        validPassport(scanView);
        scanView.recognizerRunnerView.recognizeFrame();
        waitFor(() -> screen.requireView().findViewById(R.id.confirmationButtons).getVisibility() == View.VISIBLE);
        screen.requireView().findViewById(R.id.acceptButton).performClick();
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.passcodeFragment);

        JsonObject documents = BackendCalls.send(backend, "GET", "/api/core/members/" + memberId + "/idchecks/" + idCheckId + "/documents", null, token);
        assertEquals("PROCESSED", documents.getAsJsonArray("items").get(0).getAsJsonObject().get("processingStatus").getAsString());
    }

    @Test
    public void documentStatusIsPendingUntilAllAreProcessedAndFailedOnAFailedDocument() throws Exception {
        Robolectric.buildActivity(SignUpActivity.class).setup();
        ApiClient client = (ApiClient) GlobalContext.get().getKoin().getRootScope()
                .get(Reflection.getOrCreateKotlinClass(ApiClient.class), null, null);
        client.setToken(token);
        String documents = "/api/members/" + memberId + "/idchecks/" + idCheckId + "/documents";
        assertEquals(1, status(client, idCheckId));
        BackendCalls.send(backend, "POST", documents, "{\"clientCapture\":{\"processedImage\":{}}}", token);
        assertEquals(0, status(client, idCheckId));
        BackendCalls.send(backend, "POST", documents, "{\"clientCapture\":{}}", token);
        assertEquals(2, status(client, idCheckId));
        assertEquals(1, status(client, "unknown"));
    }

    private int status(ApiClient client, String idCheck) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (Function2<CoroutineScope, Continuation<? super Integer>, Object>) (scope, c) -> client.checkDocumentStatus(memberId, idCheck, c));
    }

    /** The engine's result for the passport recognizer: valid, with a document image. */
    private static void validPassport(DaonDocumentScanView view) {
        Recognizer.Result result = (Recognizer.Result) view.recognizerRunnerView.getRecognizerBundle().getRecognizers()[0].getResult();
        Recognizer.Result slave = ((SuccessFrameGrabberRecognizer.Result) result).slaveResult;
        NativeContexts.set(slave.nativeContext, "state", Recognizer.Result.State.Valid.name());
        Bitmap bitmap = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.GRAY);
        long image = ImageBuilder.buildImageFromBitmap(bitmap, Orientation.ORIENTATION_LANDSCAPE_RIGHT).e;
        NativeContexts.set(slave.nativeContext, "fullDocumentImage", image);
        NativeContexts.set(result.nativeContext, "successFrame", image);
        long mrz = NativeContexts.create();
        NativeContexts.set(mrz, "documentNumber", "L898902C<");
        NativeContexts.set(slave.nativeContext, "mrzResult", mrz);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
