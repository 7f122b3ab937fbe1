/*
 * Bundles the settings for one scan session into one object: the recognizer bundle, data holder
 * and settings, a completion Runnable, numeric and boolean options, an image sink, styling, a scan
 * source, a result handler, scan options and an overlay style.
 */
package app.scan.camera.config;

import app.image.holder.ImageSink;
import com.microblink.entities.recognizers.RecognizerBundle;
import app.scan.ui.camera.widget.detection.ScanResultHandler;
import app.scan.ui.camera.widget.config.ScanDataHolder;
import app.scan.camera.components.settings.ScanOptions;
import app.scan.camera.components.settings.ScanSettings;
import overlay.blinkid.ui.OverlayStyle;
import app.ui.style.StyleConfig;
import app.scan.source.ScanSource;

public class ScanConfig {
    /**
     * The recognizer bundle is stored as given, with no copy made.
     */
    public RecognizerBundle recognizerBundle;
    public ScanDataHolder dataHolder;
    public ScanSettings settings;
    public Runnable onDone;
    public int sizeHint;
    public boolean enabled;
    public int count;
    public ImageSink options;
    public StyleConfig overlayStyle;
    public ScanSource textProvider;
    public ScanResultHandler resultHandler;
    public ScanOptions frameCallback;
    public OverlayStyle cameraState;

    /**
     * Assigns each of the thirteen arguments to the field of the same name without checks, so any
     * object argument may be stored as null.
     */
    public ScanConfig(RecognizerBundle recognizerBundle, ScanDataHolder dataHolder, ScanSettings settings, Runnable onDone,
            int sizeHint, boolean enabled, int count, ImageSink options, StyleConfig overlayStyle,
            ScanSource textProvider, ScanResultHandler resultHandler, ScanOptions frameCallback, OverlayStyle cameraState) {
        this.recognizerBundle = recognizerBundle;
        this.dataHolder = dataHolder;
        this.settings = settings;
        this.onDone = onDone;
        this.sizeHint = sizeHint;
        this.enabled = enabled;
        this.count = count;
        this.options = options;
        this.overlayStyle = overlayStyle;
        this.textProvider = textProvider;
        this.resultHandler = resultHandler;
        this.frameCallback = frameCallback;
        this.cameraState = cameraState;
    }
}
