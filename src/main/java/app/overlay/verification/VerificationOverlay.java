/*
 * Sets up a document-verification overlay whose attach adds instructions, a glare message,
 * optional back and torch controls and an animated viewfinder to rootView.H. All view changes go
 * through a main-looper handler, so glare reports and splash requests may arrive on other threads.
 * onGlare shows the glare message and a 1500 ms timer hides it again. showSplash swaps the
 * instructions and plays a viewfinder splash, then shows the instructions again after a delay.
 * attach must run before the splash, torch and layout methods, and onDetach drops pending handler
 * work.
 */
package app.overlay.verification;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.microblink.view.recognition.RecognizerRunnerView;
import com.microblink.view.viewfinder.ViewfinderShapeView;

import app.scan.recognition.detection.DetectionResult;
import app.overlay.CameraOverlay;
import app.scan.camera.ui.overlay.OverlayLayout;
import app.scan.camera.ui.preview.CardPreview;
import app.ui.res.IntegerResources;
import app.ui.res.LayoutResources;
import app.ui.res.ViewResources;
import app.viewfinder.ViewfinderAnimator;
import app.viewfinder.ViewfinderDelayTask;
import app.viewfinder.ViewfinderSplashTask;

public class VerificationOverlay implements CameraOverlay {

    /**
     * When false, attach hides the back button and torch container and sets torchButton to null.
     */
    public final boolean showControls;
    public VerificationOverlayConfig overlayConfig;
    public ScanBoxOverlay simpleBoxOverlay;
    public ImageView torchButton;
    public int overlayStyle;
    public View.OnClickListener instructionsClickListener;

    /**
     * Tied to the main looper so every posted view change runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public TextView instructionsView;
    public TextView glareMessageView;
    public ViewfinderAnimator viewfinderAnimator;

    /**
     * Interval equals duration, so only onFinish matters. Each onGlare restarts the timer, so the
     * message hides 1500 ms after the last report: reports at 0 and 1000 ms hide it near 2500 ms.
     */
    public CountDownTimer glareTimer = new CountDownTimer(1500, 1500) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (glareMessageView != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        glareMessageView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
    };

    public VerificationOverlay(boolean showControls, VerificationOverlayConfig overlayConfig, int overlayStyle, View.OnClickListener instructionsClickListener) {
        this.showControls = showControls;
        this.overlayConfig = overlayConfig;
        this.overlayStyle = overlayStyle;
        this.instructionsClickListener = instructionsClickListener;
    }

    @Override
    public void attach(final Activity activity, RecognizerRunnerView rootView) {
        // Only a null config is replaced, so the layout getters need attach first in that case.
        if (overlayConfig == null) {
            overlayConfig = VerificationOverlayConfig.defaultConfig(activity);
        }
        simpleBoxOverlay = new ScanBoxOverlay(activity, overlayStyle);

        View overlay = activity.getLayoutInflater().inflate(LayoutResources.mb_verification_document_camera_overlay, rootView, false);

        instructionsView = overlay.findViewById(ViewResources.documentScanInstructions);
        // The instructions take clicks only when a listener was supplied.
        if (instructionsClickListener != null) {
            instructionsView.setOnClickListener(instructionsClickListener);
        }

        glareMessageView = overlay.findViewById(ViewResources.tvGlareMessage);
        glareMessageView.setText(overlayConfig.glareMessage);

        ImageView backButton = overlay.findViewById(ViewResources.defaultBackButton);

        if (showControls) {
            backButton.setImageDrawable(simpleBoxOverlay.exitScanDrawable);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
        }

        View torchContainer = overlay.findViewById(ViewResources.torchContainer);
        // With controls shown, the top viewfinder margin is hidden if the layout has one. Without
        // controls, the whole torch container is hidden and the null torchButton is what
        // createTorchButtonBinder passes on.
        if (showControls) {
            View viewfinderMarginTop = overlay.findViewById(ViewResources.viewfinderMarginTop);
            if (viewfinderMarginTop != null)
                viewfinderMarginTop.setVisibility(View.GONE);
            torchButton = torchContainer.findViewById(ViewResources.defaultTorchButton);
        } else {
            torchContainer.setVisibility(View.GONE);
            torchButton = null;
        }

        // showSplash posts its viewfinder tasks to this animator's own handler.
        viewfinderAnimator = new ViewfinderAnimator((ViewfinderShapeView) overlay.findViewById(ViewResources.viewfinderRectangle), (TextView) overlay.findViewById(ViewResources.tvCardMessage), (ImageView) overlay.findViewById(ViewResources.ivCardIcon));

        rootView.H.addView(overlay);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDetach() {
        // to prevent showing splash after detach, remove all scheduled splashes
        handler.removeCallbacksAndMessages(null);
        // Cancelling the timer as well stops a later onFinish from posting a hide after the
        // callbacks were cleared.
        glareTimer.cancel();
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
        // Reports that arrive before attach are ignored.
        if (glareMessageView == null)
            return;

        // A false report changes nothing, because only the timer hides the message.
        if (isGlarePresent) {
            glareTimer.cancel();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    glareMessageView.setVisibility(View.VISIBLE);
                }
            });
            glareTimer.start();
        }
    }

    @Override
    public void onRecognitionResult(DetectionResult detectionResult) {
    }

    @Override
    public OverlayLayout getFrontSideLayout() {
        return new OverlayLayout(overlayConfig.frontSideTitle, overlayConfig.frontSideSubtitle, overlayConfig.buttonText);
    }

    @Override
    public OverlayLayout getBackSideLayout() {
        return new OverlayLayout(overlayConfig.backSideTitle, overlayConfig.backSideSubtitle, overlayConfig.buttonText);
    }

    @Override
    public OverlayLayout getExitLayout() {
        return new OverlayLayout(overlayConfig.exitTitle, overlayConfig.exitSubtitle, overlayConfig.buttonText);
    }

    @Override
    public CardPreview createTorchButtonBinder(RecognizerRunnerView recognizerRunnerView) {
        CardPreview preview = new CardPreview();
        // torchButton is null here when showControls is false.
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
        // The front side waits 1500 ms and the back side 1000 ms before the task that shows the
        // instructions again.
        showSplash(
                overlayConfig.frontSideSplash,
                simpleBoxOverlay.frontSideSplashDrawable,
                overlayConfig.frontSideInstructions,
                simpleBoxOverlay.frontSideInstructionsDrawable,
                1500 // show splash for animation for 1500ms
        );
    }

    @Override
    public void showBackSideSplash() {
        showSplash(
                overlayConfig.backSideSplash,
                simpleBoxOverlay.backSideSplashDrawable,
                overlayConfig.backSideInstructions,
                simpleBoxOverlay.backSideInstructionsDrawable,
                1000// show splash for animation for 1000ms
        );
    }

    /**
     * Works in two stages. At once it hides the instructions, posts a splash task to the animator
     * and puts the new text in place with instructionsDrawable on the right. After delayTimeMs it
     * posts a ViewfinderDelayTask carrying 500 ms and a runnable that shows the instructions.
     */
    public final void showSplash(final String splashMessage, final Drawable splashDrawable, final String instructionsMessage, final Drawable instructionsDrawable, int delayTimeMs) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                instructionsView.setVisibility(View.INVISIBLE);
                if (viewfinderAnimator != null)
                    viewfinderAnimator.handler.post(new ViewfinderSplashTask(viewfinderAnimator, splashDrawable, splashMessage, IntegerResources.mb_viewfinder_inner_splash));
                instructionsView.setText(instructionsMessage);
                instructionsView.setCompoundDrawablesWithIntrinsicBounds(null, null, instructionsDrawable, null);
            }
        });

        Runnable showInstructionsRunnable = new Runnable() {
            @Override
            public void run() {
                viewfinderAnimator.handler.postDelayed(new ViewfinderDelayTask(viewfinderAnimator, 500L, new Runnable() {
                    @Override
                    public void run() {
                        if (instructionsView != null)
                            instructionsView.setVisibility(View.VISIBLE);
                    }
                }), 0L);
            }
        };
        // The delay counts from this call, so a front splash schedules the task 1500 ms after
        // showFrontSideSplash.
        handler.postDelayed(showInstructionsRunnable, delayTimeMs);
    }
}
