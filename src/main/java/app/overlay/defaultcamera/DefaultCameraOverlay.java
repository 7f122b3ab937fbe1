/*
 * Sets up a plain camera overlay that has only a back button and a torch button. attach builds the
 * themed drawables, fills in a default config when none was given, inflates the layout, wires the
 * back button to BackClickListener, adds the layout to rootView.G and records the scan source.
 * Most lifecycle, glare and splash callbacks do nothing. The layout getters and the torch binder
 * read state that attach sets, so they depend on attach having run first.
 */
package app.overlay.defaultcamera;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.microblink.view.recognition.RecognizerRunnerView;

import app.scan.recognition.detection.DetectionResult;
import app.overlay.CameraOverlay;
import app.scan.camera.ui.overlay.OverlayLayout;
import app.scan.camera.ui.preview.CardPreview;
import app.scan.source.ScanSource;
import app.ui.res.LayoutResources;
import app.ui.res.ViewResources;
import app.util.ScanSourceUtil;

public class DefaultCameraOverlay implements CameraOverlay {

    public OverlayConfig overlayConfig;
    public int overlayStyle;

    public SimpleBoxOverlay simpleBoxOverlay;

    public ImageView torchButton;

    public DefaultCameraOverlay(OverlayConfig overlayConfig, int overlayStyle) {
        this.overlayStyle = overlayStyle;
        this.overlayConfig = overlayConfig;
    }

    @Override
    public void attach(final Activity activity, RecognizerRunnerView rootView) {
        // The drawables are rebuilt on every attach from the activity's theme and overlayStyle.
        simpleBoxOverlay = new SimpleBoxOverlay(activity, overlayStyle);
        // A config passed to the constructor is kept. Only a null one is replaced, so the layout
        // getters would fail if called with a null config before attach.
        if (overlayConfig == null) {
            overlayConfig = OverlayConfig.defaultConfig(activity);
        }

        View overlay = activity.getLayoutInflater().inflate(LayoutResources.mb_default_camera_overlay, rootView, false);
        torchButton = overlay.findViewById(ViewResources.defaultTorchButton);
        ImageView backButton = overlay.findViewById(ViewResources.defaultBackButton);

        backButton.setImageDrawable(simpleBoxOverlay.exitScanDrawable);
        backButton.setOnClickListener(new BackClickListener(this, activity));

        rootView.G.addView(overlay);

        // Runs after the overlay is added and tags rootView with the
        // DEFAULT_FROM_DOCUMENT_SCAN_ACTIVITY source.
        ScanSourceUtil.setScanSource(rootView, ScanSource.DEFAULT_FROM_DOCUMENT_SCAN_ACTIVITY);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public long getDelayMillis() {
        return 0;
    }

    @Override
    public void onGlare(boolean isGlarePresent) {
    }

    @Override
    public void onRecognitionResult(DetectionResult detectionResult) {
    }

    @Override
    public OverlayLayout getFrontSideLayout() {
        return new OverlayLayout(overlayConfig.frontSideInstructions, overlayConfig.backSideInstructions, overlayConfig.buttonText);
    }

    @Override
    public OverlayLayout getBackSideLayout() {
        return new OverlayLayout(overlayConfig.frontSideSplash, overlayConfig.backSideSplash, overlayConfig.buttonText);
    }

    @Override
    public OverlayLayout getExitLayout() {
        return new OverlayLayout(overlayConfig.frontSideTitle, overlayConfig.frontSideSubtitle, overlayConfig.buttonText);
    }

    @Override
    public CardPreview createTorchButtonBinder(RecognizerRunnerView recognizerRunnerView) {
        CardPreview preview = new CardPreview();
        // Uses torchButton and the drawables created in attach; the off drawable comes before the
        // on drawable in the arguments.
        preview.bindTorch(torchButton, recognizerRunnerView, simpleBoxOverlay.torchOffDrawable, simpleBoxOverlay.torchOnDrawable);
        return preview;
    }

    @Override
    public void setTorchEnabled(boolean enable) {
    }

    @Override
    public void setGlareEnabled(boolean enable) {
    }

    @Override
    public void showFrontSideSplash() {
    }

    @Override
    public void showBackSideSplash() {
    }
}
