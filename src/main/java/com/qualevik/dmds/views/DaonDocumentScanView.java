/*
 * A FrameLayout that hosts the recognition camera view and routes its callbacks. create checks the
 * licence and hands over to configure, which builds the overlay, timers, face extractor and
 * orientation tracker, then uses updateDocumentTypes to build one DocumentRecognizer per type.
 * documentTypes and documents are parallel lists, so index i of one always belongs to index i of
 * the other. When the engine reports success, onScanningDone asks each document in order for a
 * response, and deliver rotates the image, extracts a face if that is enabled, and calls the
 * listener. The host has to forward its lifecycle to start, stop and destroy, and every public
 * entry point does nothing until isConfigured is true.
 */
package com.qualevik.dmds.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qualevik.dmds.R;
import com.qualevik.dmds.managers.DMDSCustomScanListener;
import com.qualevik.dmds.managers.DMDSCustomViewManager;
import com.qualevik.dmds.managers.DMDSDefaultScanListener;
import com.qualevik.dmds.managers.DMDSViewManager;
import com.qualevik.dmds.managers.OrientationManager;
import com.qualevik.dmds.models.DMDSDocumentDetectionMetadata;
import com.qualevik.dmds.models.DMDSMrzDetectionMetadata;
import com.qualevik.dmds.models.DMDSOptions;
import com.qualevik.dmds.models.DMDSQuadrangle;
import com.qualevik.dmds.models.DMDSOrientation;
import com.qualevik.dmds.models.DMDSRect;
import com.qualevik.dmds.models.DMDSResult;
import com.qualevik.dmds.models.DocTypeEnum;
import com.qualevik.dmds.models.ScanProgress;
import com.qualevik.dmds.recognizers.DocumentFactory;
import com.qualevik.dmds.recognizers.DocumentRecognizer;
import com.qualevik.dmds.recognizers.ResponseData;
import com.qualevik.dmds.utils.AppLogger;
import com.qualevik.dmds.utils.DMDSError;
import com.qualevik.dmds.utils.MBUtils;
import com.qualevik.dmds.utils.RuntimeCache;
import com.qualevik.dmds.utils.face.FaceExtractor;
import com.qualevik.dmds.utils.face.FaceExtractorImpl;
import com.qualevik.dmds.utils.face.FaceExtractorResult;
import com.qualevik.dmds.models.DMDSFace;
import com.qualevik.dmds.utils.timeout_handler.DefaultTimeoutHandler;
import com.qualevik.dmds.utils.timeout_handler.ScanTimeoutHandler;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.hardware.orientation.Orientation;
import com.microblink.view.recognition.DetectionListener;
import com.microblink.view.recognition.RecognizerRunnerView;
import com.microblink.view.recognition.ScanResultListener;

import sdk.core.geometry.Rectangle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The document scan view. {@link #create} sets the recognition licence up (a refused key throws
 * IllegalArgumentException), then builds one recognizer per document type, the overlay (default
 * UI or the app's own), the scanning timeout and the fallback to edge detection, face extraction
 * and orientation tracking. Results reach the listener: the document, with the best face on it
 * when face detection is on.
 */
public class DaonDocumentScanView extends FrameLayout implements ScanResultListener,
        DetectionListener, OrientationManager.OrientationListener {

    public static final String TAG = DaonDocumentScanView.class.getSimpleName();

    /**
     * Null until configure runs. The timers and buildRecognizers read it afterwards.
     */
    public DMDSOptions options;
    /**
     * Either a default or a custom listener. Extra events such as detection, glare and orientation
     * reach it only when it is a DMDSCustomScanListener.
     */
    public DMDSDefaultScanListener listener;
    public RecognizerRunnerView recognizerRunnerView;
    /**
     * This is a DMDSViewManager when the options carry UI options and a DMDSCustomViewManager
     * otherwise. Its uiOptions field tells the two apart later.
     */
    public DMDSViewManager viewManager;
    public OrientationManager orientationManager;
    public FaceExtractor faceExtractor;
    /**
     * This stays null when the scanning duration is zero or negative, and every use of it checks
     * for null first.
     */
    public ScanTimeoutHandler scanTimeoutHandler;
    /**
     * This stays null unless fallback is enabled with a positive duration.
     */
    public ScanTimeoutHandler fallbackTimeoutHandler;
    public final DocumentFactory documentFactory = new DocumentFactory();
    /**
     * Kept index-aligned with documents. onScanningDone uses the same index to name the type that
     * matched.
     */
    public final List<DocTypeEnum> documentTypes = new ArrayList<>();
    public final List<DocumentRecognizer> documents = new ArrayList<>();
    /**
     * Once set, startScanning no longer starts the fallback timer. updateDocumentTypes clears it
     * again.
     */
    public boolean fallenBackToEdgeDetection;
    /**
     * The last orientation the tracker reported. It starts as portrait and is passed as the old
     * value when the orientation changes.
     */
    public DMDSOrientation orientation = DMDSOrientation.DMDS_ORIENTATION_PORTRAIT;

    public DaonDocumentScanView(Context context) {
        super(context);
    }

    public DaonDocumentScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DaonDocumentScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the licence up and, once it is accepted, builds the scanner.
     *
     * @throws IllegalArgumentException when the licence key is refused.
     */
    public void create(DMDSOptions options, DMDSDefaultScanListener listener) {
        // The licence is set up before any view exists, so a refused key throws and leaves the
        // view unconfigured.
        if (!MBUtils.setupLicense(options.getLicenseKey(), getContext())) {
            throw new IllegalArgumentException(getContext().getString(R.string.dmds_licence_invalid));
        }
        configure(options, listener);
    }

    /** Builds the scanner for options whose licence has been set up. */
    public void configure(DMDSOptions options, DMDSDefaultScanListener listener) {
        this.options = options;
        this.listener = listener;

        recognizerRunnerView = new RecognizerRunnerView(getContext());
        // The camera view goes in at index 0, so the overlay that is inflated later is drawn above
        // it.
        addView(recognizerRunnerView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recognizerRunnerView.setScanResultListener(this);
        recognizerRunnerView.setDetectionListener(this);

        // The presence of UI options chooses the built-in overlay. Without them, the custom
        // manager is used and the app draws its own overlay.
        if (options.getUiOptions() != null) {
            inflate(getContext(), R.layout.dmds_scan_view, this);
            viewManager = new DMDSViewManager(this, recognizerRunnerView);
            viewManager.buildDmdsDefaultView();
            viewManager.setUIOptions(options.getUiOptions());
            viewManager.setScanOptions(options);
            viewManager.restartViewManager();
        } else {
            viewManager = new DMDSCustomViewManager(this, recognizerRunnerView);
        }

        if (options.getScanningDuration() > 0) {
            // The duration is given in seconds and converted to milliseconds. For example, 15
            // becomes 15000.
            scanTimeoutHandler = new DefaultTimeoutHandler(options.getScanningDuration() * 1000L);
            scanTimeoutHandler.registerListener(new ScanTimeoutHandler.Listener() {
                @Override
                public void onTimeout() {
                    onScanTimeout();
                }
            });
        }
        // Both the flag and a positive duration are needed. If either is missing, no fallback
        // timer exists.
        if (options.isFallbackToEdgeDetection() && options.getFallbackToEdgeDetectionDuration() > 0) {
            fallbackTimeoutHandler = new DefaultTimeoutHandler(options.getFallbackToEdgeDetectionDuration() * 1000L);
            fallbackTimeoutHandler.registerListener(new ScanTimeoutHandler.Listener() {
                @Override
                public void onTimeout() {
                    fallBackToEdgeDetection();
                }
            });
        }
        if (options.isFaceDetectionEnabled()) {
            // The extractor exists only when face detection is on, and deliver uses its null check
            // to skip face extraction.
            faceExtractor = new FaceExtractorImpl(getContext(), null);
        }
        orientationManager = new OrientationManager(getContext(), SensorManager.SENSOR_DELAY_NORMAL, this);

        // The recognizers are built last, after every collaborator they rely on is in place.
        updateDocumentTypes(options.getDocumentTypes());

        if (options.isAutoStartScanningEnabled()) {
            startScanning();
        }
    }

    /** Scans for these document types from now on; with none, for any identity document. */
    public void updateDocumentTypes(List<DocTypeEnum> types) {
        // Before configure this does nothing. After it, the given list replaces the types and
        // resets the fallback, but scanning is not restarted.
        if (!isConfigured()) return;
        documentTypes.clear();
        if (types == null || types.isEmpty()) {
            // An empty or null list means a single IdDocument type.
            documentTypes.add(DocTypeEnum.IdDocument);
        } else {
            documentTypes.addAll(types);
        }
        fallenBackToEdgeDetection = false;
        buildRecognizers();
    }

    private void buildRecognizers() {
        documents.clear();
        List<Recognizer> recognizers = new ArrayList<>();
        for (DocTypeEnum type : documentTypes) {
            DocumentRecognizer document = documentFactory.getDocument(type);
            // Each document builds its own bundle, and all of their recognizers are merged into
            // one. For example, Passport and MRZ types give two grabbers, in the same order as
            // documents.
            Collections.addAll(recognizers, document.buildRecognizerBundle(options).getRecognizers());
            documents.add(document);
        }
        // Setting a new bundle replaces the recognizers that were running before.
        recognizerRunnerView.setRecognizerBundle(new RecognizerBundle(recognizers.toArray(new Recognizer[0])));
    }

    public void start() {
        // Each call is guarded, so calling start before configure or after destroy does nothing.
        if (recognizerRunnerView != null) recognizerRunnerView.start();
        if (orientationManager != null) orientationManager.enable();
    }

    public void resume() {
        start();
    }

    public void pause() {
        stop();
    }

    public void stop() {
        // The timers are stopped first, so neither a timeout nor a fallback fires while the camera
        // is stopped.
        stopTimers();
        if (recognizerRunnerView != null) recognizerRunnerView.stop();
        if (orientationManager != null) orientationManager.disable();
    }

    public void destroy() {
        stop();
        if (faceExtractor != null) faceExtractor.stopWorkAndDestroy();
        if (viewManager != null) viewManager.destroy();
        faceExtractor = null;
        // Clearing the camera view makes isConfigured false, so later calls become no-ops. The
        // object cannot be reused after this.
        recognizerRunnerView = null;
    }

    public void startScanning() {
        if (!isConfigured()) return;
        recognizerRunnerView.resumeScanning();
        // Only the built-in overlay has a scan border to update.
        if (viewManager.uiOptions != null) viewManager.updateScanBorderState(ScanProgress.IN_PROGRESS);
        if (scanTimeoutHandler != null) scanTimeoutHandler.startTimer();
        // After a fallback, the fallback timer is not started again, so edge detection stays in
        // place until the types are updated.
        if (fallbackTimeoutHandler != null && !fallenBackToEdgeDetection) fallbackTimeoutHandler.startTimer();
    }

    public void pauseScanning() {
        if (recognizerRunnerView != null) recognizerRunnerView.pauseScanning();
        stopTimers();
    }

    /** Starts over with fresh recognizers; scanning itself starts as the options say. */
    public void restartScanning() {
        if (!isConfigured()) return;
        // Timers are stopped by the pause. The current types are kept, including EdgeDetection
        // after a fallback, because restartScanning does not reset the flag.
        pauseScanning();
        buildRecognizers();
        viewManager.restartViewManager();
        if (options.isAutoStartScanningEnabled()) {
            startScanning();
        }
    }

    /** The region to scan, as fractions of the view. */
    public void setScanningRegion(DMDSRect region, boolean animate) {
        if (!isConfigured()) return;
        viewManager.setScanRectangle(region);
        // The region goes both to the overlay and to the camera view, as left, top, width and
        // height.
        recognizerRunnerView.a(new Rectangle(region.getLeft(), region.getTop(), region.getWidth(), region.getHeight()), animate);
    }

    /** The scanner starts no activity of its own (such as a crop), so there is no result to take. */
    public void cropActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is logged. The result code and data are ignored.
        AppLogger.d(TAG, "No activity result expected for request " + requestCode);
    }

    /** False until the licence was accepted and the scanner built; calls made before then do nothing. */
    public boolean isConfigured() {
        return recognizerRunnerView != null && viewManager != null;
    }

    private void stopTimers() {
        if (scanTimeoutHandler != null) scanTimeoutHandler.stopTimer();
        if (fallbackTimeoutHandler != null) fallbackTimeoutHandler.stopTimer();
    }

    /** A recognizer of the bundle has a valid result: the first document that gives a response is delivered. */
    @Override
    public void onScanningDone() {
        // The first document in list order that gives a response wins, even when several
        // recognizers succeeded on the same frame.
        for (int i = 0; i < documents.size(); i++) {
            ResponseData response = documents.get(i).buildResponseData();
            if (response != null) {
                // Timers are stopped before delivery, so a timeout cannot report failure for a
                // document that was already read.
                stopTimers();
                deliver(response, documentTypes.get(i));
                return;
            }
        }
        // Valid for the engine, but no response with what the document needs: keep scanning.
        recognizerRunnerView.resumeScanning();
    }

    @Override
    public void onDocumentDetected(Point[] corners) {
        // The first four corners are taken in order, which needs at least four points.
        DMDSQuadrangle location = new DMDSQuadrangle(corners[0], corners[1], corners[2], corners[3]);
        viewManager.setDetectionRegion(location);
        if (listener instanceof DMDSCustomScanListener) {
            ((DMDSCustomScanListener) listener).documentDetected(new DMDSDocumentDetectionMetadata(location));
        }
    }

    @Override
    public void onMrzDetected(Point[] corners) {
        if (listener instanceof DMDSCustomScanListener) {
            ((DMDSCustomScanListener) listener).mrzDetected(new DMDSMrzDetectionMetadata(
                    new DMDSQuadrangle(corners[0], corners[1], corners[2], corners[3])));
        }
    }

    /** Glare adds its message under the scanner's messages while it lasts. */
    @Override
    public void onGlare(boolean glare) {
        // A null message clears the glare text once the glare ends.
        viewManager.setGlareMsg(glare ? getContext().getString(R.string.dmds_glare) : null);
        if (listener instanceof DMDSCustomScanListener) {
            ((DMDSCustomScanListener) listener).glareDetected(glare);
        }
    }

    private void deliver(ResponseData response, DocTypeEnum type) {
        final DMDSResult result = response.getResult();
        // A document that left its type empty, for example because the options named no types,
        // takes the name of the enum that matched.
        if (TextUtils.isEmpty(result.getDocument().getDocumentType())) {
            result.getDocument().setDocumentType(type.name());
        }
        viewManager.updateScanBorderState(ScanProgress.DONE);
        // The sound is played only with the built-in overlay. Custom overlays get only the message
        // and the listener callbacks.
        if (viewManager.uiOptions != null) viewManager.soundNotification();
        notifyMessage(getContext().getString(R.string.dmds_document_scanned));

        Bitmap documentImage = result.getDocument().getProcessedImage();
        // The grabbed frame stands in when there is no cropped image. Both can be null, and then
        // null is cached and passed to face extraction.
        if (documentImage == null) documentImage = result.getDocument().getUnprocessedImage();
        documentImage = upright(documentImage, response.getImageOrientation());
        // The image is cached before face extraction, so it is there even if no face is found.
        RuntimeCache.getInstance().setDocumentImage(documentImage);

        if (faceExtractor == null) {
            // Without face detection, the document is delivered at once, with no face set.
            listener.documentScanned(result);
            return;
        }
        faceExtractor.extractFace(documentImage, new FaceExtractorResult() {
            @Override
            public void onSuccess(DMDSFace face) {
                // A face below the threshold counts as not found. For example, a score of 0.4
                // against a threshold of 0.5 takes the failure path.
                if (face.getQualityScore() >= options.getFaceQualityScoreThreshold()) {
                    result.setFace(face);
                    listener.documentScanned(result);
                } else {
                    onFailure();
                }
            }

            @Override
            public void onFailure() {
                // The failure still carries the scanned result, so the app keeps the document even
                // when the face check fails.
                listener.documentScannedFailed(new DMDSError(DMDSError.FACE_NOT_FOUND,
                        getContext().getString(R.string.dmds_face_not_found)), result);
            }
        });
    }

    /** Portrait frames come from the camera turned; they are turned back before a face is looked for. */
    private static Bitmap upright(Bitmap image, Orientation orientation) {
        // A null image, or an orientation that needs no turn, is returned as the same object.
        if (image == null || !MBUtils.shouldTranslateImage(orientation)) return image;
        Matrix matrix = new Matrix();
        matrix.postRotate(MBUtils.orientation2Rotation(orientation));
        // A new bitmap is made with the rotation applied, so its width and height swap for a
        // quarter turn.
        return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
    }

    private void onScanTimeout() {
        // Scanning and both timers stop, and they stay stopped until startScanning or
        // restartScanning is called.
        pauseScanning();
        String message = getContext().getString(R.string.dmds_scan_timeout);
        viewManager.setNotifErrorMsgText(message, true);
        DMDSError error = new DMDSError(DMDSError.DETECTION_TIMEOUT, message);
        // A custom listener gets only detectionTimeOut. A default listener gets a failure with a
        // null result, so it must allow a null document.
        if (listener instanceof DMDSCustomScanListener) {
            ((DMDSCustomScanListener) listener).detectionTimeOut(error);
        } else {
            listener.documentScannedFailed(error, null);
        }
    }

    private void fallBackToEdgeDetection() {
        // All requested types are dropped in favour of edge detection, and the flag is set after
        // the rebuild.
        documentTypes.clear();
        documentTypes.add(DocTypeEnum.EdgeDetection);
        buildRecognizers();
        fallenBackToEdgeDetection = true;
        if (listener instanceof DMDSCustomScanListener) {
            ((DMDSCustomScanListener) listener).fallingBackToEdgeDetection();
        }
    }

    private void notifyMessage(String message) {
        viewManager.setNotifMsgText(message);
        if (listener instanceof DMDSCustomScanListener) {
            ((DMDSCustomScanListener) listener).notificationMessage(message);
        }
    }

    @Override
    public void onOrientationChange(DMDSOrientation newOrientation) {
        DMDSCustomScanListener customListener = listener instanceof DMDSCustomScanListener ? (DMDSCustomScanListener) listener : null;
        // The custom listener is told the old and the new orientation before the field changes,
        // and then told again afterwards.
        if (customListener != null) customListener.orientationAboutToChange(orientation, newOrientation);
        orientation = newOrientation;
        // The camera view is checked because destroy clears it while the tracker may still report
        // changes.
        if (recognizerRunnerView != null) recognizerRunnerView.setCurrentOrientation(toOrientation(newOrientation));
        if (customListener != null) customListener.orientationChange(newOrientation);
    }

    private static Orientation toOrientation(DMDSOrientation orientation) {
        switch (orientation) {
            case DMDS_ORIENTATION_PORTRAIT_UPSIDE:
                return Orientation.ORIENTATION_PORTRAIT_UPSIDE;
            case DMDS_ORIENTATION_LANDSCAPE_LEFT:
                return Orientation.ORIENTATION_LANDSCAPE_LEFT;
            case DMDS_ORIENTATION_LANDSCAPE_RIGHT:
                return Orientation.ORIENTATION_LANDSCAPE_RIGHT;
            // Portrait and any value not listed above both map to portrait.
            default:
                return Orientation.ORIENTATION_PORTRAIT;
        }
    }
}
