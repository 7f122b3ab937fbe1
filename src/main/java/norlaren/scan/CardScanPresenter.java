/*
 * Runs a two-sided card scan on top of ScanController. It loads recognizer bundles, metadata
 * callbacks and an inflated overlay into the inherited runnerView, then moves from the first side
 * to the second when the first-side callback fires. Each overlay step casts state2 to
 * ScanViewState and posts its UI changes as Runnable tasks on that state's main-looper handler.
 * The callbacks share currentSide, scanResults and bundles, which decide which recognizer bundle
 * is built and which instructions are shown. bindHost has to run first, because it sets
 * torchController and the overlay views that the tasks read.
 */
package norlaren.scan;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;

import com.microblink.recognition.Right;
import com.microblink.recognition.RightsManager;
import com.microblink.view.blinkid.BlinkidCameraOverlay;

import app.platform.services.base.internal.common.SamsungCameraCheck;
import intent.highres.HighResImagesIntent;
import app.image.holder.impl.ImageProvider;
import app.scan.metadata.MetadataCallbacks;
import app.scan.metadata.sides.FirstSideCallback;
import app.ui.res.LayoutResources;
import app.ui.res.ViewResources;
import app.recognition.ResultStatus;
import com.microblink.entities.recognizers.RecognizerBundle;
import app.scan.ScanFragment;
import app.scan.camera.RecognizerListBuilder;
import app.scan.camera.ScanController;
import app.scan.camera.ScanSide;
import norlaren.scan.overlay.BackButtonListener;
import norlaren.scan.overlay.HideOverlayTask;
import norlaren.scan.overlay.ScanInstructions;
import norlaren.scan.overlay.ScanLineOverlayStyle;
import norlaren.scan.overlay.ScanViewState;
import norlaren.scan.overlay.ShowFlipAnimationTask;
import norlaren.scan.overlay.ShowFrontSideTask;
import norlaren.scan.overlay.ShowOverlayTask;
import app.scan.ui.camera.widget.CardFlipAnimator;
import app.scan.camera.ui.preview.CardPreview;
import app.scan.ui.camera.widget.detection.ScanResultHandler;
import app.scan.camera.ui.preview.instruction.InstructionSwitcher;
import app.scan.ui.camera.widget.instructions.styler.TextStyler;
import app.scan.view.overlay.CameraOverlayWrapper;
import app.scan.view.recognition.HighResFrameCallback;
import lib.scan.view.listener.ScanResultListener;

public class CardScanPresenter extends ScanController {

    public ScanConfig config;

    public ScanResultListener resultListener;

    /**
     * Declared as ScanContext, but every use casts it to ScanViewState, so any other
     * implementation fails with ClassCastException at the first cast.
     */
    public ScanContext state2;

    /**
     * Draws detection points over the camera. It is cleared when detection fails, on reset and on
     * each side change, and DisplayablePointsListener feeds it points.
     */
    public ScanResultHandler overlayPresenter;


    /**
     * bundles already exists here because field initializers run before this body. Copying the
     * recognizer and result settings into it lets bindHost build the first-side bundle from them.
     */
    public CardScanPresenter(ScanConfig config, ScanResultListener resultListener, ScanContext scanViewState) {
        state2 = scanViewState;
        this.config = config;
        this.resultListener = resultListener;
        bundles.recognizerBundle = config.recognizerSettings;
        bundles.frameGrabber = config.resultSettings;
        this.overlayPresenter = SamsungCameraCheck.createOverlayPresenter(config.uiConfig);
    }

    /**
     * Applies the bundle for currentSide and the metadata callbacks to runnerView. It then
     * inflates the card overlay and fills the ScanViewState with its instruction switcher, flip
     * animator, frame, back button and torch button. torchController is assigned last, after the
     * overlay has been added.
     */
    @Override
    public void bindHost(ScanFragment newHost) {
        super.bindHost(newHost);

        runnerView.setRecognizerBundle(
                bundles.createRecognizerBundle(currentSide));
        runnerView.setHighResFrameCaptureEnabled(config.highResEnabled);

        config.overlayConfig.attach(runnerView);

        // The same MetadataCallbacks object goes to overlayPresenter.createView and to runnerView,
        // so both hold scanCallback, which starts the second side.
        MetadataCallbacks builder = new MetadataCallbacks();
        builder.detectionFailedCallback = new DetectionFailedListener(this);
        builder.pointsDetectionCallback = new DisplayablePointsListener(this);
        builder.firstSideCallback = scanCallback;
        builder.imageSink = config.metadataSettings;

        final View interfaceView = overlayPresenter.createView(runnerView, builder);
        runnerView.a(interfaceView, false);

        runnerView.setMetadataCallbacks(builder);

        ScanViewState state = (ScanViewState) state2;
        Activity activity = newHost.getActivity();
        // Instructions given to ScanViewState are kept. The defaults from string resources are
        // loaded only when that field is null.
        if (state.instructions == null) {
            state.instructions = ScanInstructions.fromContext(activity);
        }

        // The style is rebuilt from styleRes on every bind. The steps below read its drawables and
        // text appearance, so it has to be set first.
        state.overlayStyle = new ScanLineOverlayStyle(activity, state.styleRes);

        View overlay = activity.getLayoutInflater().inflate(LayoutResources.mb_overlay_blink_card, runnerView, false);

        state.instructionsPresenter = new InstructionSwitcher(
                (TextSwitcher) overlay.findViewById(ViewResources.scanInstructionsTv),
                new TextStyler(state.overlayStyle.instructionsTextAppearance));
        state.instructionsPresenter.setup(true);

        state.flipView = new CardFlipAnimator(overlay.findViewById(ViewResources.flipCardView));

        BlinkidCameraOverlay scanFrame = (BlinkidCameraOverlay) overlay.findViewById(ViewResources.scan_frame_layout);
        // The ad view is shown if the native license check fails or if the remove-overlay right is
        // not granted. It stays hidden only when both pass.
        if (!(RightsManager.nativeIsLicenseOk())
                || !RightsManager.a(Right.ALLOW_REMOVE_BLINK_CARD_OVERLAY)) {
            scanFrame.setMicroblinkAdVisibility(View.VISIBLE);
        }

        state.overlay = new CameraOverlayWrapper(scanFrame);

        View container = overlay.findViewById(ViewResources.top_buttons_container);
        // showBackButton controls several views: fitsSystemWindows on the top bar, whether the
        // back and torch buttons show, and the toolbar space, which is hidden when the flag is
        // true.
        container.setFitsSystemWindows(state.showBackButton);

        ImageView backButton = overlay.findViewById(ViewResources.defaultBackButton);

        if (!state.showBackButton) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setImageDrawable(state.overlayStyle.exitDrawable);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new BackButtonListener(state, activity));
        }

        state.defaultTorchButton = overlay.findViewById(ViewResources.defaultTorchButton);
        // When the back button is hidden, the torch button is hidden and the field is set to null,
        // so bindTorch below receives null instead of the view.
        if (state.showBackButton) {
            state.defaultTorchButton.setVisibility(View.VISIBLE);
        } else {
            state.defaultTorchButton.setVisibility(View.GONE);
            state.defaultTorchButton = null;
        }

        View toolbarShadow = overlay.findViewById(ViewResources.toolbarSpace);
        // toolbarSpace may be absent from the inflated layout, so it is changed only when found.
        if (toolbarShadow != null) {
            toolbarShadow.setVisibility(state.showBackButton ? View.GONE : View.VISIBLE);
        }

        runnerView.H.addView(overlay);

        CardPreview torch = new CardPreview();
        torch.bindTorch(state.defaultTorchButton, runnerView,
                state.overlayStyle.torchOffDrawable,
                state.overlayStyle.torchOnDrawable);
        torchController = torch;
    }

    @Override
    public final void setupViews() {

        RecognizerBundle recognizerState = bundles.recognizerBundle;
        if (recognizerState != null) {
            recognizerState.reset();
        }
        scanResults.reset();
        overlayPresenter.clear();
        if (currentSide == ScanSide.SECOND_SIDE) {

            // reset to front side scan
            currentSide = ScanSide.FIRST_SIDE;
            // clear the image list and hide indicators
            scanResults.images.clear();
            overlayPresenter.clear();
            runnerView.a(
                    bundles.createRecognizerBundle(currentSide));

            refreshOverlay();
        } else {
            refreshOverlay();
        }
    }

    /**
     * Despite the method name, this returns config.cameraOrientation, which ScanConfig fills from
     * its cameraLayout argument.
     */
    @Override
    public final int getLayoutId() {
        return config.cameraOrientation;
    }


    /**
     * Returns config.requestedOrientation, which ScanConfig fills from its scanSound argument.
     */
    @Override
    public final int getSoundResId() {
        return config.requestedOrientation;
    }

    @Override
    public final boolean shouldUseFlash() {
        // True only while currentSide is FIRST_SIDE; SECOND_SIDE gives false.
        return (currentSide == ScanSide.FIRST_SIDE);
    }

    @Override
    public void pauseRecognition() {
        // After pausing, the scan-line animation is stopped by HideOverlayTask, which is posted to
        // the main-looper handler so the view change runs on the UI thread.
        super.pauseRecognition();
        ((ScanViewState) state2).handler.post(
                new HideOverlayTask((ScanViewState) state2)
        );
    }

    @Override
    public void resumeRecognition() {
        super.resumeRecognition();
        ((ScanViewState) state2).handler.post(
                new ShowOverlayTask((ScanViewState) state2)
        );
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Only the host screen orientation is passed to overlayPresenter; newConfig is not read.
        final int newOrientation = runnerView.getHostScreenOrientation();
        overlayPresenter.setOrientation(
                newOrientation);
    }

    @Override
    public final void restoreState(Bundle savedInstanceState) {
        // savedInstanceState is not read. The recognizer restore is skipped when no bundle was
        // configured, but scanResults is always restored.
        RecognizerBundle recognizerState = bundles.recognizerBundle;
        if (recognizerState != null) {
            recognizerState.restore();
        }
        scanResults.restore();
    }

    /**
     * Runs when the first side is recognized. With high-res capture on, the side switch waits
     * until a frame arrives and is added to scanResults.images. For example, with highResEnabled
     * true the front image is stored before the back scan starts; with it false the switch happens
     * at once.
     */
    public final FirstSideCallback scanCallback = new FirstSideCallback() {
        @Override
        public void onFirstSideDone() {
            // for the second side, sound plays in onScanningDone()
            runnerView.k();
            if (config.highResEnabled) {
                runnerView.a(new HighResFrameCallback() {
                    @Override
                    public void onHighResFrame(ImageProvider image) {
                        scanResults.images.add(image);
                        startSecondSide();
                    }
                });
            } else {
                startSecondSide();
            }
        }

        // Sets SECOND_SIDE before building the bundle so createRecognizerBundle returns the
        // back-side bundle. It clears the front-side points before refreshOverlay starts the flip.
        public final void startSecondSide() {
            soundPlayer.play();
            currentSide = ScanSide.SECOND_SIDE;
            runnerView.a(
                    bundles.createRecognizerBundle(currentSide));
            overlayPresenter.clear();
            refreshOverlay();
            runnerView.c(false);
        }
    };

    /**
     * Here you can process the scanned data.
     */
    @Override
    public void onScanningDone(ResultStatus result) {
        // UNSUCCESSFUL results are ignored and recognition keeps running. Any other status pauses
        // recognition, plays the sound and reports bundles.getOverallStatus() instead of the
        // status that was passed in.
        if (result == ResultStatus.UNSUCCESSFUL) {
            return;
        }
        pauseRecognition();
        soundPlayer.play();
        // With high-res capture, the report and resume wait for the frame callback, so the
        // listener runs only after the image is in scanResults.images.
        if (config.highResEnabled) {
            runnerView.a(new HighResFrameCallback() {
                @Override
                public void onHighResFrame(ImageProvider image) {
                    scanResults.images.add(image);
                    ResultStatus overallResult = bundles.getOverallStatus();
                    resultListener.onScanningDone(overallResult);
                    resumeRecognition();
                }
            });
        } else {
            ResultStatus overallResult = bundles.getOverallStatus();
            resultListener.onScanningDone(overallResult);
            resumeRecognition();
        }
    }

    /**
     * Written by setupViews and startSecondSide; it picks the recognizer bundle, the torch flag
     * and the overlay branch.
     */
    public ScanSide currentSide = ScanSide.FIRST_SIDE;
    /**
     * Collects high-res images across both sides. setupViews clears it only when it resets from
     * SECOND_SIDE.
     */
    public HighResImagesIntent scanResults = new HighResImagesIntent();
    public RecognizerListBuilder bundles = new RecognizerListBuilder();

    /**
     * On FIRST_SIDE, posts ShowFrontSideTask. Otherwise it pauses recognition, posts the flip
     * animation and resumes after a fixed 1500 ms. For example, with the flip posted at t=0,
     * recognition resumes at t=1500 ms whatever flipView.duration is, while the back instructions
     * appear after flipView.duration.
     */
    public final void refreshOverlay() {

        if (currentSide == ScanSide.FIRST_SIDE) {
            ((ScanViewState) state2).handler.post(
                    new ShowFrontSideTask((ScanViewState) state2)
            );
        } else {
            // pauseRecognition posts HideOverlayTask first, so on the same handler queue the scan
            // line stops before the flip task runs.
            pauseRecognition();
            ((ScanViewState) state2).handler.post(
                    new ShowFlipAnimationTask((ScanViewState) state2)
            );

            final int FLIP_INSTRUCTION_SHOW_DURATION_MS = 1500;
            // This handler is the inherited field, not ScanViewState.handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resumeRecognition();
                }
            }, FLIP_INSTRUCTION_SHOW_DURATION_MS);
        }
    }
}
