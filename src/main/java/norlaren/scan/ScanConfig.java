package norlaren.scan;

import intent.highres.ScanBatch;
import app.image.holder.ImageHolder;
import app.image.holder.ImageSink;
import app.scan.options.ui.UiConfig;
import app.scan.ui.camera.widget.config.ScanDataHolder;

/**
 * Settings shared by the presenter. Fields are public and mutable after construction.
 */
public class ScanConfig {
    public UiConfig uiConfig;
    public boolean highResEnabled;

    public int cameraOrientation;
    public int requestedOrientation;

    // For the interface overlay
    public ScanDataHolder overlayConfig;

    // For scanners
    public ScanBatch recognizerSettings;
    public ImageSink metadataSettings;
    public ImageHolder resultSettings;

    /**
     * Parameter names differ from fields: cameraLayout goes to cameraOrientation and scanSound
     * goes to requestedOrientation. Only this package can construct it.
     */
    ScanConfig(int cameraLayout, ScanDataHolder overlayController, ScanBatch recognizerBundle,
               ImageSink metadataCallbacks, ImageHolder frameGrabberCallbacks,
               boolean highResImagesEnabled, int scanSound, UiConfig uiConfig) {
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
