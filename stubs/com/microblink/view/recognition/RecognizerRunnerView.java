package com.microblink.view.recognition;

import android.content.Context;
import android.widget.FrameLayout;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.hardware.SuccessCallback;
import com.microblink.hardware.orientation.Orientation;

import sdk.core.geometry.Rectangle;

/**
 * Stand-in for the recognition SDK's camera-and-recognition view. There is no camera and no
 * recognition engine here: the view keeps the recognizer bundle, the scanning region, the torch
 * state and whether scanning runs. {@link #recognizeFrame()} is what the camera loop does for each
 * frame: it looks at the recognizers of the bundle, whose results are what a caller set in the
 * stand-in engine, and tells the listener when one of them is valid.
 */
public class RecognizerRunnerView extends FrameLayout {

    private RecognizerBundle recognizerBundle;
    private ScanResultListener scanResultListener;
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

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void pauseScanning() {
        scanningPaused = true;
    }

    public void resumeScanning() {
        scanningPaused = false;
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
        if (callback != null) callback.onOperationDone(true);
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    /** Sets the region of the frame that is scanned. */
    public void a(Rectangle scanningRegion, boolean animate) {
        this.scanningRegion = scanningRegion;
    }

    public Rectangle getScanningRegion() {
        return scanningRegion;
    }

    /** One camera frame: when scanning runs and a recognizer's result is valid, the listener is told and scanning pauses. */
    public void recognizeFrame() {
        if (!running || scanningPaused || recognizerBundle == null) return;
        for (Recognizer recognizer : recognizerBundle.getRecognizers()) {
            if (((Recognizer.Result) recognizer.getResult()).getResultState() == Recognizer.Result.State.Valid) {
                scanningPaused = true;
                if (scanResultListener != null) scanResultListener.onScanningDone();
                return;
            }
        }
    }
}
