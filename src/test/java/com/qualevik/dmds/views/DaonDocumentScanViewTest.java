package com.qualevik.dmds.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Looper;

import com.microblink.entities.NativeContexts;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.hardware.orientation.Orientation;
import com.microblink.image.ImageBuilder;
import com.microblink.results.date.DateResult;
import com.qualevik.dmds.R;
import com.qualevik.dmds.managers.DMDSCustomScanListener;
import com.qualevik.dmds.models.DMDSDefaultUiOptions;
import com.qualevik.dmds.models.DMDSDocumentDetectionMetadata;
import com.qualevik.dmds.models.DMDSMrzDetectionMetadata;
import com.qualevik.dmds.models.DMDSOptions;
import com.qualevik.dmds.models.DMDSOrientation;
import com.qualevik.dmds.models.DMDSRect;
import com.qualevik.dmds.models.DMDSResult;
import com.qualevik.dmds.models.DocTypeEnum;
import com.qualevik.dmds.utils.DMDSError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Map;

/** A document scan through the scan view: the licence refusal, then (behind it) results of two document types. */
@RunWith(RobolectricTestRunner.class)
public class DaonDocumentScanViewTest {

    private Activity activity;
    private DaonDocumentScanView view;
    private final Listener listener = new Listener();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new DaonDocumentScanView(activity);
        activity.setContentView(view);
    }

    private DMDSOptions options(DocTypeEnum... types) {
        DMDSOptions options = new DMDSOptions();
        options.licenseKey = "a-licence-key";
        options.enableAutoStartScanning(false);
        options.fullDocumentImageDpi = 400;
        options.documentTypes = new java.util.ArrayList<>(java.util.Arrays.asList(types));
        options.faceDetection = true;
        options.faceQualityScoreThreshold = 0.1f;
        options.uiOptions = new DMDSDefaultUiOptions();
        return options;
    }

    @Test
    public void scanEndsInTheLicenceErrorTheScannerReports() {
        try {
            view.create(options(DocTypeEnum.Passport), listener);
            fail("a refused licence must stop the scan");
        } catch (IllegalArgumentException e) {
            assertEquals(activity.getString(R.string.dmds_licence_invalid), e.getMessage());
        }
        // The app goes on as after a refused key: it positions the region and may press scan.
        view.setScanningRegion(new DMDSRect(0.1f, 0.2f, 0.8f, 0.4f), false);
        view.startScanning();
        assertFalse(view.isConfigured());
        assertTrue(view.documents.isEmpty());
    }

    @Test
    public void passportResultGivesMrzFieldsTypeAndFace() {
        view.configure(options(DocTypeEnum.Passport), listener);
        view.start();
        view.startScanning();
        Recognizer.Result result = frameResult(0);
        long mrz = NativeContexts.create();
        NativeContexts.set(mrz, "documentNumber", "L898902C<");
        NativeContexts.set(mrz, "primaryID", "ERIKSSON");
        NativeContexts.set(mrz, "secondaryID", "ANNA<MARIA");
        NativeContexts.set(mrz, "nationality", "UTO");
        NativeContexts.set(mrz, "dateOfBirth", new DateResult(new GregorianCalendar(1974, Calendar.AUGUST, 12).getTime(), "740812"));
        NativeContexts.set(result.nativeContext, "mrzResult", mrz);
        NativeContexts.set(result.nativeContext, "lastName", "Eriksson");
        long frame = view.recognizerRunnerView.getRecognizerBundle().getRecognizers()[0].nativeContext;
        NativeContexts.set(frame, "documentCorners", new Point[]{new Point(10, 20), new Point(300, 20), new Point(10, 200), new Point(300, 200)});
        NativeContexts.set(frame, "glare", true);

        DMDSResult scanned = scan();

        assertEquals(new Point(300, 200), listener.detected.getLocation().getLowerRight());
        assertTrue(listener.glare);

        Map<String, ?> text = scanned.getDocument().getTextExtracted();
        assertEquals("Passport", scanned.getDocument().getDocumentType());
        assertEquals("L898902C", text.get("Document Number"));
        assertEquals("ERIKSSON", text.get("Surname"));
        assertEquals("ANNAMARIA", text.get("Given Names"));
        assertEquals("1974-08-12", text.get("Date Of Birth"));
        assertFace(scanned);
    }

    @Test
    public void identityCardResultKeepsPrintedFieldsAndPrefixedMrz() {
        view.configure(options(), listener);
        view.start();
        view.startScanning();
        Recognizer.Result result = frameResult(0);
        NativeContexts.set(result.nativeContext, "firstName", "Anna");
        NativeContexts.set(result.nativeContext, "documentNumber", "ID123");
        NativeContexts.set(result.nativeContext, "dateOfBirth", new DateResult(new GregorianCalendar(1980, Calendar.JANUARY, 2).getTime(), "02.01.1980"));
        long mrz = NativeContexts.create();
        NativeContexts.set(mrz, "documentNumber", "ID123<<<");
        NativeContexts.set(result.nativeContext, "mrzResult", mrz);

        DMDSResult scanned = scan();

        Map<String, ?> text = scanned.getDocument().getTextExtracted();
        assertEquals("IdDocument", scanned.getDocument().getDocumentType());
        assertEquals("Anna", text.get("Given Names"));
        assertEquals("1980-01-02", text.get("Date Of Birth"));
        assertEquals("ID123", text.get("mrzDocument Number"));
        assertFalse(text.containsKey("Surname"));
        assertFace(scanned);
    }

    @Test
    public void austrianPassportResultKeepsPrintedAndMrzFields() {
        view.configure(options(DocTypeEnum.AustrianPassport), listener);
        view.start();
        view.startScanning();
        Recognizer.Result result = frameResult(0);
        NativeContexts.set(result.nativeContext, "passportNumber", "P1234567");
        long mrz = NativeContexts.create();
        NativeContexts.set(mrz, "documentNumber", "P1234567<");
        NativeContexts.set(result.nativeContext, "mrzResult", mrz);

        Map<String, ?> text = scan().getDocument().getTextExtracted();

        assertEquals("P1234567", text.get("Passport Number"));
        assertEquals("P1234567", text.get("Document Number"));
    }

    @Test
    public void boundaryUpdateQueuedBeforeDestroyDoesNotRunAfterIt() {
        view.configure(options(DocTypeEnum.Passport), listener);
        view.start();
        view.startScanning();
        shadowOf(Looper.getMainLooper()).idle();
        long frame = view.recognizerRunnerView.getRecognizerBundle().getRecognizers()[0].nativeContext;
        NativeContexts.set(frame, "documentCorners", new Point[]{new Point(10, 20), new Point(300, 20), new Point(10, 200), new Point(300, 200)});
        view.recognizerRunnerView.recognizeFrame();
        assertNotNull(listener.detected);

        view.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void timeoutIsReportedAndAnyTypeFallsBackToEdgeDetection() {
        DMDSOptions typed = options(DocTypeEnum.Passport);
        typed.scanningDuration = 15;
        view.configure(typed, listener);
        view.start();
        view.startScanning();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(DMDSError.DETECTION_TIMEOUT, listener.error.getCode());
        assertTrue(view.recognizerRunnerView.isScanningPaused());

        listener.error = null;
        DaonDocumentScanView anyType = new DaonDocumentScanView(activity);
        DMDSOptions any = options();
        any.fallbackToEdgeDetection = true;
        any.fallbackToEdgeDetectionDuration = 30;
        anyType.configure(any, listener);
        anyType.start();
        anyType.startScanning();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(listener.fellBack);
        assertNull(listener.error);
        assertEquals(Collections.singletonList(DocTypeEnum.EdgeDetection), anyType.documentTypes);
    }

    /** The recognizer result of the given document, valid, with a document image holding a face. */
    private Recognizer.Result frameResult(int document) {
        Recognizer.Result result = (Recognizer.Result) view.recognizerRunnerView.getRecognizerBundle()
                .getRecognizers()[document].getResult();
        Recognizer.Result slave = ((com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer.Result) result).slaveResult;
        NativeContexts.set(slave.nativeContext, "state", Recognizer.Result.State.Valid.name());
        long image = ImageBuilder.buildImageFromBitmap(documentWithFace(), Orientation.ORIENTATION_LANDSCAPE_RIGHT).e;
        NativeContexts.set(slave.nativeContext, "fullDocumentImage", image);
        NativeContexts.set(result.nativeContext, "successFrame", image);
        return slave;
    }

    private DMDSResult scan() {
        view.recognizerRunnerView.recognizeFrame();
        for (int i = 0; i < 200 && listener.scanned == null && listener.error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertNull(listener.error);
        assertNotNull(listener.scanned);
        return listener.scanned;
    }

    /** The document images were asked for, so the recognizer returned them; the face is cropped from the document. */
    private static void assertFace(DMDSResult scanned) {
        assertNotNull(scanned.getDocument().getProcessedImage());
        assertNotNull(scanned.getDocument().getUnprocessedImage());
        assertNotNull(scanned.getFace());
        assertTrue(scanned.getFace().getQualityScore() >= 0.1f);
        assertTrue(scanned.getFace().getFaceImage().getWidth() < 856);
    }

    /** A lit, sharp document picture, which the face engine stand-in takes as holding a face in its centre. */
    private static Bitmap documentWithFace() {
        Bitmap bitmap = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        for (int x = 0; x < 856; x += 8) {
            paint.setColor((x / 8) % 2 == 0 ? Color.rgb(80, 80, 80) : Color.rgb(180, 180, 180));
            canvas.drawRect(x, 0, x + 8, 540, paint);
        }
        return bitmap;
    }

    private static class Listener implements DMDSCustomScanListener {
        DMDSResult scanned;
        DMDSError error;
        boolean fellBack;
        DMDSDocumentDetectionMetadata detected;
        boolean glare;

        @Override public void documentScanned(DMDSResult result) { scanned = result; }
        @Override public void documentScannedFailed(DMDSError e, DMDSResult result) { error = e; }
        @Override public void documentScanFailed(DMDSError e) { error = e; }
        @Override public void detectionTimeOut(DMDSError e) { error = e; }
        @Override public void documentDetected(DMDSDocumentDetectionMetadata metadata) { detected = metadata; }
        @Override public void mrzDetected(DMDSMrzDetectionMetadata metadata) {}
        @Override public void glareDetected(boolean isDetected) { glare = isDetected; }
        @Override public void notificationMessage(String message) {}
        @Override public void fallingBackToEdgeDetection() { fellBack = true; }
        @Override public void orientationAboutToChange(DMDSOrientation from, DMDSOrientation to) {}
        @Override public void orientationChange(DMDSOrientation orientation) {}
    }
}
