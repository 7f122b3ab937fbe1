package com.microblink.view.recognition;

import android.content.Context;
import android.graphics.Point;
import android.widget.FrameLayout;

import com.microblink.entities.NativeContexts;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.hardware.SuccessCallback;
import com.microblink.hardware.orientation.Orientation;

import android.view.View;

import app.scan.metadata.MetadataCallbacks;
import app.scan.view.recognition.HighResFrameCallback;
import app.view.BaseCameraView;
import sdk.core.geometry.Rectangle;

/**
 * Stand-in for the recognition SDK's camera-and-recognition view. There is no camera and no
 * recognition engine here: the view keeps the recognizer bundle, the scanning region, the torch
 * state and whether scanning runs. {@link #recognizeFrame()} is what the camera loop does for each
 * frame: it looks at the recognizers of the bundle, whose results are what a caller set in the
 * stand-in engine, and tells the listener when one of them is valid.
 */
public class RecognizerRunnerView extends BaseCameraView {

    private RecognizerBundle recognizerBundle;
    private ScanResultListener scanResultListener;
    private DetectionListener detectionListener;
    private Orientation currentOrientation = Orientation.ORIENTATION_PORTRAIT;
    private Rectangle scanningRegion;
    private boolean torchOn;
    private boolean running;
    private boolean scanningPaused = true;

    public RecognizerRunnerView(Context context) {
        super(context);
    }

    public void setRecognizerBundle(RecognizerBundle recognizerBundle) {
        this.recognizerBundle = recognizerBundle;
    }

    public RecognizerBundle getRecognizerBundle() {
        return recognizerBundle;
    }

    public void setScanResultListener(ScanResultListener scanResultListener) {
        this.scanResultListener = scanResultListener;
    }

    public void setDetectionListener(DetectionListener detectionListener) {
        this.detectionListener = detectionListener;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public void pauseScanning() {
        scanningPaused = true;
    }

    public void resumeScanning() {
        scanningPaused = false;
    }

    /** Pauses scanning. */
    public void k() {
        pauseScanning();
    }

    /** Resumes scanning (the stand-in engine keeps no recognition state to reset). */
    public void c(boolean resetState) {
        resumeScanning();
    }

    public boolean isScanningPaused() {
        return scanningPaused;
    }

    public Orientation getCurrentOrientation() {
        return currentOrientation;
    }

    public void setCurrentOrientation(Orientation orientation) {
        this.currentOrientation = orientation;
    }

    /** Focuses the camera (no camera here). */
    public void c() {}

    /** Switches the torch; the callback is told whether it worked. */
    public void a(boolean torchOn, SuccessCallback callback) {
        this.torchOn = torchOn;
        // The callback always gets true and no light is switched, since only the requested state
        // is stored; the SDK's own view instead reports whether the camera really changed its
        // torch.
        if (callback != null) callback.onOperationDone(true);
    }

    /** Sets the region of the frame that is scanned. */
    public void a(Rectangle scanningRegion, boolean animate) {
        this.scanningRegion = scanningRegion;
    }

    /**
     * One camera frame: what the engine holds as detected for a recognizer of the bundle
     * ("documentCorners", "mrzCorners", "glare") goes to the detection listener; when a
     * recognizer's result is valid, the scan listener is told and scanning pauses.
     */
    public void recognizeFrame() {
        if (!running || scanningPaused || recognizerBundle == null) return;
        for (Recognizer recognizer : recognizerBundle.getRecognizers()) {
            if (detectionListener == null) break;
            Point[] document = NativeContexts.get(recognizer.nativeContext, "documentCorners");
            Point[] mrz = NativeContexts.get(recognizer.nativeContext, "mrzCorners");
            Boolean glare = NativeContexts.get(recognizer.nativeContext, "glare");
            if (document != null) detectionListener.onDocumentDetected(document);
            if (mrz != null) detectionListener.onMrzDetected(mrz);
            if (glare != null) detectionListener.onGlare(glare);
        }
        for (Recognizer recognizer : recognizerBundle.getRecognizers()) {
            if (((Recognizer.Result) recognizer.getResult()).getResultState() == Recognizer.Result.State.Valid) {
                scanningPaused = true;
                if (scanResultListener != null) scanResultListener.onScanningDone();
                return;
            }
        }
    }

    /** The metadata callbacks the scan tells (kept; the stand-in engine detects nothing). */
    public MetadataCallbacks metadataCallbacks;
    public boolean highResFrameCaptureEnabled;
    /** Waits for the next high-resolution frame; with no camera here, a caller hands it in. */
    public HighResFrameCallback highResFrameCallback;

    public void setMetadataCallbacks(MetadataCallbacks metadataCallbacks) {
        this.metadataCallbacks = metadataCallbacks;
    }

    public void setHighResFrameCaptureEnabled(boolean enabled) {
        this.highResFrameCaptureEnabled = enabled;
    }

    /** Asks for the next high-resolution frame. */
    public void a(HighResFrameCallback callback) {
        this.highResFrameCallback = callback;
    }

    /** Puts a new bundle in place while the camera keeps running. */
    public void a(RecognizerBundle recognizerBundle) {
        setRecognizerBundle(recognizerBundle);
    }

    /** Adds a scan interface view over the camera. */
    public void a(View view, boolean rotatable) {
        addView(view);
    }

    /** The orientation of the host screen (a {@code Configuration.ORIENTATION_*} value). */
    public int getHostScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /** The view group that overlays are added to (the view itself here). */
    public final FrameLayout H = this;
    public final FrameLayout G = this;
}
