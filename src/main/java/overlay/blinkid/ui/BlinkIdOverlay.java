/*
 * Runs a camera scanning overlay as a state machine. Detection results, flip requests, processing
 * and success calls each pick an OverlayState and a message. transitionTo decides whether the
 * current state may be left yet, and setState records the change and posts the matching view
 * updates to the main thread. attach must run first, since it builds the style and the views that
 * the other methods use. stopAnimations halts the animations and drops every queued update,
 * including the delayed flip transitions.
 */
package overlay.blinkid.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.microblink.fragment.overlay.blinkid.reticleui.PulseView;
import com.microblink.fragment.overlay.blinkid.reticleui.ReticleView;
import com.microblink.fragment.overlay.components.feedback.view.SuccessFlashView;
import com.microblink.recognition.Right;
import com.microblink.recognition.RightsManager;
import com.microblink.view.recognition.RecognizerRunnerView;

import app.scan.camera.ui.overlay.CameraOverlay;
import app.scan.camera.ui.overlay.OverlayLayout;
import app.scan.camera.ui.preview.CardPreview;
import app.scan.camera.ui.preview.instruction.InstructionSwitcher;
import app.scan.camera.ui.preview.instruction.TextStyler;
import app.scan.recognition.detection.DetectionResult;
import app.ui.res.LayoutResources;
import app.ui.res.ViewResources;

public class BlinkIdOverlay implements CameraOverlay {
    public boolean showBackButton;
    public OverlayConfig config;

    public PulseView pulseView;
    public ReticleView reticle;
    public InstructionSwitcher instructions;
    public ProgressBar progressBar;
    public ImageView cardView;
    public ImageView torchButton;
    public SuccessFlashView successFlashView;

    public OverlayStyle style;

    /**
     * Bound to the main looper, so posted view updates and delayed state changes run on the UI
     * thread whichever thread calls into the overlay.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public int themeId;

    public BlinkIdOverlay(boolean showBackButton, OverlayConfig config, int themeId) {
        this.showBackButton = showBackButton;
        this.config = config;
        this.themeId = themeId;
    }

    @Override
    public void attach(Activity ownerActivity, RecognizerRunnerView recognizerView) {
        // When config is null it is built from the activity, so getInitialInfo and the message
        // lookups depend on attach having run.
        if (this.config == null) {
            this.config = OverlayConfig.fromActivity(ownerActivity);
        }

        style = new OverlayStyle(ownerActivity, themeId);

        // inflate overlay layout
        View overlayView = ownerActivity.getLayoutInflater()
                .inflate(LayoutResources.mb_overlay_blink_id, recognizerView, false);

        // initialize reticle
        reticle = (ReticleView) overlayView.findViewById(ViewResources.reticleView);
        // The reticle gets its three drawables up front and starts on the default one; setType
        // later picks among states by reticleType.
        reticle.a = style.reticleDefaultDrawable;
        reticle.b_3 = style.reticleSecondDrawable;
        reticle.c_3 = style.reticleThirdDrawable;
        reticle.setImageDrawable(style.reticleDefaultDrawable);

        // initialize progress bar
        progressBar = (ProgressBar) overlayView.findViewById(ViewResources.progressBar);
        progressBar.setIndeterminateDrawable(style.progressDrawable);

        // initialize card view
        cardView = (ImageView) overlayView.findViewById(ViewResources.cardAnimationView);

        pulseView = (PulseView) overlayView.findViewById(ViewResources.pulseView);
        pulseView.setup(style.pulseConfig);

        successFlashView = (SuccessFlashView) overlayView.findViewById(ViewResources.successFlashView);
        successFlashView.setup(style.successFlashConfig);

        ImageView poweredByVw = (ImageView) overlayView.findViewById(ViewResources.poweredByMicroblinkView);
        // The powered-by view is made visible when the license check fails or the removal right is
        // missing; otherwise it keeps its layout visibility.
        if (!RightsManager.nativeIsLicenseOk() || !RightsManager.a(Right.ALLOW_REMOVE_BLINK_CARD_OVERLAY)) {
            poweredByVw.setVisibility(View.VISIBLE);
        }

        // initialize instructions
        TextSwitcher instructions = (TextSwitcher) overlayView.findViewById(ViewResources.instructionsView);
        instructions.setBackground(style.instructionsBackground);
        // The styler holds the overlay itself and reads overlay.style only when text is styled.
        this.instructions = new InstructionSwitcher(instructions, new InstructionStyler(this));
        this.instructions.setup(false);

        // initialize back button (optional)
        ImageView backButton = (ImageView) overlayView.findViewById(ViewResources.defaultBackButton);
        if (!showBackButton) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setImageDrawable(style.backButtonDrawable);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new BackButtonListener(this, ownerActivity));
        }

        // initialize torch button (optional)
        torchButton = (ImageView) overlayView.findViewById(ViewResources.defaultTorchButton);
        if (!showBackButton) {
            torchButton.setVisibility(View.GONE);
            // With the field nulled, createPreview passes null to bindTorch.
            torchButton = null;
        } else {
            torchButton.setVisibility(View.VISIBLE);
        }

        // add overlay view to the recognizer runner view's inner view group
        recognizerView.H.addView(overlayView);
    }

    @Override
    public OverlayLayout getInitialInfo() {
        return new OverlayLayout(config.initialPrimary, config.initialSecondary, config.commonSetting);
    }

    @Override
    public void showErrorDialog() {
        // The guard keeps repeated calls from resetting stateChangeTime and reposting the UI
        // update. It calls setState directly, so the dialog skips the minimum-duration hold in
        // transitionTo.
        if (state != OverlayState.ERROR_DIALOG) {
            setState(OverlayState.ERROR_DIALOG, "");
        }
    }

    @Override
    public OverlayLayout getErrorInfo() {
        return new OverlayLayout(config.errorPrimary, config.errorSecondary, config.commonSetting);
    }

    @Override
    public void flipCard() {
        // Set before the guard, so a repeated call during an ongoing flip still marks the card as
        // flipped.
        cardFlipped = true;

        if (state == OverlayState.FLIP_CARD) {
            // flip card already in progress
            return;
        }

        setState(OverlayState.FLIP_CARD, config.flipCardMessage);
        // After FLIP_CARD's minDuration the overlay moves to AFTER_CARD_FLIP with an empty
        // message. This goes through setState, so no hold applies.
        handler.postDelayed(new DelayedStateRunnable(this, OverlayState.AFTER_CARD_FLIP, ""),
                OverlayState.FLIP_CARD.minDuration);
        // With flipping enabled, a second post 350 ms after the first sets the same state again,
        // this time with the back-side message.
        if (flipEnabled) {
            handler.postDelayed(new DelayedStateRunnable(this, OverlayState.AFTER_CARD_FLIP, config.backSideMessage),
                    OverlayState.FLIP_CARD.minDuration + 350);
        }
    }

    @Override
    public OverlayLayout getSuccessInfo() {
        return new OverlayLayout(config.successPrimary, config.successSecondary, config.commonSetting);
    }

    /**
     * setState writes state and stateChangeTime on the calling thread, and transitionTo reads them
     * to enforce each state's minDuration.
     */
    public OverlayState state = OverlayState.SENSING;
    public long stateChangeTime = 0;
    /**
     * cardFlipped and flipEnabled together choose the side message in onDetectionResult.
     * backSideReady decides whether a success before flipping shows PROCESSING.
     */
    public boolean cardFlipped = false;
    public boolean backSideReady = false;

    public boolean flipEnabled = false;

    /**
     * The animation now playing on cardView; setState cancels it before it plays the new state's
     * animation.
     */
    public OverlayAnimation animator = OverlayAnimation.DEFAULT;

    @Override
    public void onFlipRequested() {
        flipEnabled = true;
        setState(OverlayState.SENSING, config.backSideMessage);
    }

    @Override
    public void onFlipCancelled() {
        cardFlipped = false;
        setState(OverlayState.SENSING, config.frontSideMessage);
    }

    @Override
    public long showSuccess() {
        // The first call returns SUCCESS's minDuration and repeated calls return 0, so the success
        // state is not restarted.
        if (state == OverlayState.SUCCESS) {
            return 0;
        }
        setState(OverlayState.SUCCESS, "");
        return OverlayState.SUCCESS.minDuration;
    }

    @Override
    public void stopAnimations() {
        // Cancels the flash animator and zeroes its two fields. removeCallbacksAndMessages(null)
        // then drops every pending runnable, including queued setState updates and the delayed
        // flip transitions.
        SuccessFlashView.a flashAnimation = successFlashView.a;
        flashAnimation.c.cancel();
        flashAnimation.a = 0.0F;
        flashAnimation.b = 0.0F;
        reticle.clearAnimation();
        pulseView.setAnimationEnabled(false);
        handler.removeCallbacksAndMessages( null );
    }

    @Override
    public void setFlipEnabled(boolean enabled) {
        flipEnabled = enabled;
    }

    public final void transitionTo(OverlayState next, String message) {
        // Asking for the current state again only refreshes the timestamp, which extends how long
        // the state is held.
        if (state == next) {
            stateChangeTime = System.currentTimeMillis();
            return;
        }

        // the current state stays if it is final or has not been shown for its minimal duration yet
        boolean keepCurrent = next != OverlayState.ERROR_DIALOG
                && (state == OverlayState.SUCCESS
                || (next != OverlayState.SUCCESS
                && (!state.interruptible || next != OverlayState.PROCESSING)
                && System.currentTimeMillis() - stateChangeTime < state.minDuration));

        // ERROR_DIALOG always passes, and nothing else leaves SUCCESS. SUCCESS passes from any
        // other state, and PROCESSING passes at once from an interruptible state. Any other change
        // waits until state.minDuration has elapsed. Example: with a 1000 ms minDuration and a
        // change 400 ms ago, a switch to CAMERA_TOO_CLOSE is dropped, not queued; a later request
        // at 1000 ms goes through.
        if (keepCurrent) {
            return;
        }

        setState(next, message);
    }

    @Override
    public CardPreview createPreview(RecognizerRunnerView view) {
        CardPreview preview = new CardPreview();
        // Needs attach first, because style must be built; torchButton may be null here.
        preview.bindTorch(torchButton, view, style.torchPrimaryIcon, style.torchSecondaryIcon);
        return preview;
    }

    @Override
    public void setBackSideReady(boolean ready) {
        backSideReady = ready;
    }

    @Override
    public void onDetectionResult(DetectionResult result) {
        // Results not listed in the switch leave SENSING with the side message.
        OverlayState next = OverlayState.SENSING;
        // Flipped with flipping enabled gives the back-side message, and not flipped gives the
        // front-side message. Flipped with flipping disabled gives an empty message.
        String message = cardFlipped && flipEnabled ? config.backSideMessage : !cardFlipped ? config.frontSideMessage : "";

        switch (result) {
            case SUCCESS:
            case FALLBACK_SUCCESS: {
                // A success shows PROCESSING only after the flip, or when the back side is not
                // ready. A front-side success with the back side ready stays SENSING.
                if (cardFlipped || !backSideReady) {
                    next = OverlayState.PROCESSING;
                }
                break;
            }
            case CAMERA_TOO_HIGH: {
                next = OverlayState.CAMERA_TOO_HIGH;
                message = config.cameraTooHighMessage;
                break;
            }
            case CAMERA_TOO_NEAR:
            case PARTIAL_OBJECT: {
                next = OverlayState.CAMERA_TOO_CLOSE;
                message = config.cameraTooCloseMessage;
                break;
            }
            case DOCUMENT_TOO_CLOSE_TO_EDGE: {
                next = OverlayState.DOCUMENT_TOO_CLOSE_TO_EDGE;
                message = config.tooCloseToEdgeMessage;
                break;
            }
        }

        transitionTo(next, message);
    }

    @Override
    public void onGlare(boolean glarePresent) {
        // nothing to do here
    }

    @Override
    public void onProcessingStarted() {
        transitionTo(OverlayState.PROCESSING, "");
    }

    public final void setState(final OverlayState next, final String message) {
        // The timestamp and state change at once on the caller's thread, so transitionTo sees the
        // new state before the UI runnable runs.
        stateChangeTime = System.currentTimeMillis();

        final OverlayState previous = this.state;
        this.state = next;

        handler.post(new Runnable() {
            @Override
            public void run() {
                animator.cancel();

                // Progress, instruction timing, animation and pulse read the state field when the
                // runnable runs, which can be newer than next if another setState ran first. The
                // reticle and the flash use next.
                if (BlinkIdOverlay.this.state.showProgress) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }

                reticle.setType(next.reticleType);

                // When leaving an interruptible state, DELAYED becomes IMMEDIATE; from other
                // states the new state's timing is used as is.
                if (previous.interruptible) {
                    showInstruction(
                            BlinkIdOverlay.this.state.instructionTiming == TransitionTiming.DELAYED
                                    ? TransitionTiming.IMMEDIATE
                                    : BlinkIdOverlay.this.state.instructionTiming,
                            message
                    );
                } else {
                    showInstruction(BlinkIdOverlay.this.state.instructionTiming, message);
                }

                animator = BlinkIdOverlay.this.state.animation;
                animator.play(cardView, style);

                pulseView.setAnimationEnabled(BlinkIdOverlay.this.state.pulseEnabled);

                if (next == OverlayState.SUCCESS) {
                    successFlashView.setVisibility(View.VISIBLE);
                    SuccessFlashView.a flashAnimation = successFlashView.a;
                    // The flash starts only if it is not already running, so a repeated success
                    // does not restart it.
                    if (!flashAnimation.c.isRunning()) {
                        flashAnimation.c.start();
                    }
                }
            }
        });
    }

    public final void showInstruction(TransitionTiming timing, String message) {
        // IMMEDIATE passes true to showMessage and DELAYED passes false; TransitionTiming has only
        // these two values.
        switch (timing) {
            case IMMEDIATE:
                instructions.showMessage(message, true);
                break;
            case DELAYED:
                instructions.showMessage(message, false);
                break;
        }
    }

    public static class InstructionStyler implements TextStyler {
    	public final BlinkIdOverlay overlay;
    	
		public InstructionStyler(BlinkIdOverlay overlay) {
			this.overlay = overlay;
		}

		@Override
        public void styleText(TextView textView) {
            // Adds 4 pixels of extra spacing between lines and keeps the multiplier at 1.
            textView.setLineSpacing(4, 1);
            // Reads the style at call time, so it needs attach to have built overlay.style.
            textView.setTextAppearance(textView.getContext(), overlay.style.instructionsTextAppearance);
        }
    }
    
    public static class BackButtonListener implements View.OnClickListener {
    	public final Activity activity;
    	
    	public BackButtonListener(BlinkIdOverlay overlay, Activity activity) {
    		this.activity = activity;
    	}
    	
		@Override
		public void onClick(View v) {
			// A tap is handled as the activity's back press.
			activity.onBackPressed();
		}
    	
    }
}
