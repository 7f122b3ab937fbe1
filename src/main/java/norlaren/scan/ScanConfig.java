/*
 * Holds the settings CardScanPresenter reads. recognizerSettings and resultSettings seed its
 * bundles, uiConfig selects the overlay presenter, and overlayConfig is attached to the camera
 * view. highResEnabled decides whether each finished side waits for a high-res frame. All fields
 * are public and can be changed after construction.
 */
package norlaren.scan;

import com.microblink.entities.recognizers.RecognizerBundle;
import app.image.holder.ImageHolder;
import app.image.holder.ImageSink;
import lib.scan.ui.progress.ProgressAnimation;
import app.scan.ui.camera.widget.config.ScanDataHolder;

public class ScanConfig {
    public ProgressAnimation uiConfig;
    public boolean highResEnabled;

    public int cameraOrientation;
    public int requestedOrientation;

    // For the interface overlay
    public ScanDataHolder overlayConfig;

    // For scanners
    public RecognizerBundle recognizerSettings;
    /**
     * Becomes the imageSink of the MetadataCallbacks built in bindHost.
     */
    public ImageSink metadataSettings;
    public ImageHolder resultSettings;

    /**
     * Parameter names differ from fields: cameraLayout goes to cameraOrientation and scanSound
     * goes to requestedOrientation.
     */
    public ScanConfig(int cameraLayout, ScanDataHolder overlayController, RecognizerBundle recognizerBundle,
               ImageSink metadataCallbacks, ImageHolder frameGrabberCallbacks,
               boolean highResImagesEnabled, int scanSound, ProgressAnimation uiConfig, byte marker) {
        this.overlayConfig = overlayController;
        this.recognizerSettings = recognizerBundle;
        this.metadataSettings = metadataCallbacks;
        this.resultSettings = frameGrabberCallbacks;
        this.highResEnabled = highResImagesEnabled;
        this.requestedOrientation = scanSound;
        this.cameraOrientation = cameraLayout;
        this.uiConfig = uiConfig;
    }
}
