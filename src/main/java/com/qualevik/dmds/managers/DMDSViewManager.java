/*
 * Wires up the controls of a document-scanning screen held by a DaonDocumentScanView, and lays out
 * its scan region, outlines, message text and menu bars for the device orientation that the
 * recognizer reports. Callers build the view first, which finds every child view and creates the
 * Handler. They then pass in the UI and scan options, and only after that lay out the region,
 * because the layout and button code reads both option objects. Region values are fractions that
 * get scaled by the stored pixel sizes. Updates that can come from other threads go through the
 * Handler, and the flash, glare, timeout and orientation state is shared across these calls.
 */
package com.qualevik.dmds.managers;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualevik.dmds.R;
import com.qualevik.dmds.models.DMDSDefaultUiOptions;
import com.qualevik.dmds.models.DMDSOptions;
import com.qualevik.dmds.models.DMDSQuadrangle;
import com.qualevik.dmds.models.DMDSRect;
import com.qualevik.dmds.models.ScanProgress;
import com.qualevik.dmds.utils.AppLogger;
import com.qualevik.dmds.utils.DMDSUtilities;
import com.qualevik.dmds.views.DaonDocumentScanView;
import com.qualevik.dmds.views.ScanDetectionView;
import com.qualevik.dmds.views.ScanRegionView;
import com.microblink.hardware.orientation.Orientation;
import com.microblink.view.recognition.RecognizerRunnerView;

import androidx.core.content.ContextCompat;

import com.microblink.hardware.SuccessCallback;

import sdk.core.geometry.Rectangle;

/**
 * The type DMDSScan view manager.
 */
public class DMDSViewManager {

    public final String TAG = DMDSViewManager.class.getSimpleName();

    /**
     * Set once from the constructor's argument; the child view lookups, the context and the sound
     * feedback all go through it.
     */
    public DaonDocumentScanView parentView;

    /**
     * Flipped on each flashlight tap before the request is made, and read later to pick the button
     * icon.
     */
    public boolean flashlightState = false;
    /**
     * Set by setNotifErrorMsgText and cleared by the next setDetectionRegion call.
     */
    public boolean isTimeoutError = false;

    /**
     * Created in buildDmdsDefaultView and bound to the looper of the thread that called it; it
     * stays null before that, so posting methods need the build step first.
     */
    public Handler handler;

    /**
     * Both option objects are dereferenced without null checks in layout, border and button code,
     * so they must be set before those methods run.
     */
    public DMDSDefaultUiOptions uiOptions;
    public DMDSOptions scanOptions;

    public TextView notificationMsg;
    public TextView scanBtn;
    public TextView scanBtnTop;
    public TextView cancelBtn;
    public TextView cancelBtnTop;
    public TextView flashLightBtn;
    public TextView flashLightBtnTop;

    public TextView resultBackCover;

    public RelativeLayout menuLayout;
    public RelativeLayout menuLayoutTop;

    public FrameLayout scanningLayout;

    /**
     * Appended under each notification message set afterwards; restartViewManager sets it to null,
     * which TextUtils.isEmpty treats like an empty string.
     */
    public String glareMsg = "";
    /**
     * scanHeight holds the longer and scanWidth the shorter screen side in pixels, whatever order
     * the dimensions arrive in.
     */
    public int scanHeight = 0;
    public int scanWidth = 0;
    /**
     * menuHeight is a fraction of screen height and iMenuHeight is that fraction in pixels; for
     * example, 0.1 on a 1920 px tall screen gives 192.
     */
    public float menuHeight = 0;
    public int iMenuHeight = 0;

    /**
     * currentOrientation is read from the recognizer on each layout, and scanViewOrientation keeps
     * the one the views were last laid out for.
     */
    public Orientation currentOrientation = Orientation.ORIENTATION_UNKNOWN;
    public Orientation scanViewOrientation = Orientation.ORIENTATION_UNKNOWN;
    /**
     * The value 2 equals Configuration.ORIENTATION_LANDSCAPE, so layout is refused until
     * setUIOptions has read a portrait configuration.
     */
    public int activityOrientation = 2;

    public ScanDetectionView scanDetectView;
    public ScanRegionView scanRegionView;

    public RecognizerRunnerView recognizerView;

    /**
     * Instantiates a new DMDSScan view manager.
     *
     * @param view           the view
     * @param recognizerView the recognizer view
     */
    public DMDSViewManager(View view, RecognizerRunnerView recognizerView) {
        // The cast throws ClassCastException if the given view is not a DaonDocumentScanView.
        this.parentView = (DaonDocumentScanView) view;
        this.recognizerView = recognizerView;
    }


    /**
     * Portrait, upside-down portrait and any other value, including unknown, fall through to the
     * portrait region; only the two landscape sides use the landscape region.
     */
    private DMDSRect createScanViewRect(Orientation scrOrintation) {
        switch (scrOrintation) {
            case ORIENTATION_PORTRAIT_UPSIDE:
            case ORIENTATION_PORTRAIT:
            default:
                return uiOptions.getPortraitScanningRegion();
            case ORIENTATION_LANDSCAPE_LEFT:
            case ORIENTATION_LANDSCAPE_RIGHT:
                return uiOptions.getLandscapeScanningRegion();
        }
    }

    /**
     * Builds the recognizer rect for the given orientation; the landscape region is narrowed by the menu height.
     *
     * @param scrOrintation the screen orientation
     * @return DMDS recognizer rect
     */
    @Deprecated
    private DMDSRect createRecognizerRect(Orientation scrOrintation) {
        switch (scrOrintation) {
            case ORIENTATION_PORTRAIT_UPSIDE:
            case ORIENTATION_PORTRAIT:
                return uiOptions.getPortraitScanningRegion();
            case ORIENTATION_LANDSCAPE_LEFT:
            case ORIENTATION_LANDSCAPE_RIGHT:

                // The menu fraction is taken off the width; for example, a landscape width of 0.8
                // with menuHeight 0.1 gives 0.7.
                return new DMDSRect(uiOptions.getLandscapeScanningRegion().getLeft(),
                        uiOptions.getLandscapeScanningRegion().getTop(),
                        (uiOptions.getLandscapeScanningRegion().getWidth() - menuHeight),
                        uiOptions.getLandscapeScanningRegion().getHeight());
            default:
                // Unlike createScanViewRect, an unknown orientation yields null here rather than
                // the portrait region.
                return null;
        }
    }

    public View buildDmdsDefaultView() {

        // Each lookup depends on the parent's inflated layout holding these ids.
        scanRegionView = parentView.findViewById(R.id.scanningRegionView);
        scanDetectView = parentView.findViewById(R.id.scanDetectView);
        // Returning true consumes every touch on the detection overlay, so views beneath it never
        // receive it; the recognizer call is skipped once destroy has cleared the reference.
        scanDetectView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (recognizerView != null) {
                    recognizerView.c();
                }
                return true;
            }
        });

        notificationMsg = parentView.findViewById(R.id.notification_msg);

        cancelBtn = parentView.findViewById(R.id.btn_cancel);
        cancelBtnTop = parentView.findViewById(R.id.btn_cancel_top);

        scanBtn = parentView.findViewById(R.id.btn_scan);
        scanBtnTop = parentView.findViewById(R.id.btn_scan_top);

        // Cancel finishes the Activity resolved from the parent's context and does nothing when
        // none is found.
        View.OnClickListener pOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Activity activity = DMDSUtilities.getActivity(parentView.getContext());
                if (activity != null) {
                    activity.finish();
                }
            }
        };

        // Only the tapped button is hidden, and the other one of the pair keeps its current
        // visibility.
        View.OnClickListener pStartScanning = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
                parentView.startScanning();
            }
        };

        cancelBtn.setOnClickListener(pOnClickListener);
        cancelBtnTop.setOnClickListener(pOnClickListener);

        scanBtn.setOnClickListener(pStartScanning);
        scanBtnTop.setOnClickListener(pStartScanning);

        flashLightBtn = parentView.findViewById(R.id.btn_flashlight);
        flashLightBtnTop = parentView.findViewById(R.id.btn_flashlight_top);

        // The state is flipped first and then handed to the recognizer with a callback. The
        // callback ignores the success flag and repaints from flashlightState, so the icon shows
        // the requested state.
        View.OnClickListener pFlashLightClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flashlightState = !flashlightState;
                recognizerView.a(flashlightState, new SuccessCallback() {
                    @Override
                    public void onOperationDone(boolean success) {
                        setFlashLightBtn();
                    }
                });
            }
        };

        flashLightBtn.setOnClickListener(pFlashLightClickListener);
        flashLightBtnTop.setOnClickListener(pFlashLightClickListener);

        menuLayout = parentView.findViewById(R.id.bottom_menu_bar);
        scanningLayout = parentView.findViewById(R.id.scanningLayout);
        menuLayoutTop = parentView.findViewById(R.id.top_menu_bar);
        resultBackCover = parentView.findViewById(R.id.result_back_cover);

        // The top bar starts hidden; updateView later picks which of the two bars shows.
        menuLayoutTop.setVisibility(View.INVISIBLE);

        // The fixed region is drawn as corner marks, and the live detection as a full rectangle.
        scanRegionView.setBoundaryType(ScanBoundaryManager.BoundaryType.CORNERS);
        scanDetectView.setBoundaryType(ScanBoundaryManager.BoundaryType.RECTANGLE);

        notificationMsg.setVisibility(View.VISIBLE);
        // These buttons start hidden, and setUIOptions reveals them according to the options.
        flashLightBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        flashLightBtnTop.setVisibility(View.GONE);
        cancelBtnTop.setVisibility(View.GONE);

        handler = new Handler();
        // Starts the region border in the in-progress state.
        resetView();

        return parentView;

    }

    public void resetView() {
        if (this.scanRegionView != null) {
            this.scanRegionView.setScanProgress(ScanProgress.IN_PROGRESS);
        }
    }

    /**
     * Drops references to views and the recognizer and removes handler tasks already posted. Any
     * later call that uses them throws.
     */
    public void destroy() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        this.recognizerView = null;
        this.parentView = null;
        this.scanRegionView = null;
        this.scanDetectView = null;
        this.glareMsg = null;
    }

    public void initBuildScanningRegion() {
        // Raw screen dimensions are enough here, because onOrientatingChange sorts them into short
        // and long sides.
        Point p = DMDSUtilities.getScreenDimensions(this.parentView.getContext());
        onOrientatingChange(p.x, p.y, false);
    }

    public void onOrientatingChange(int width, int height, boolean animated) {
        // Configuration.ORIENTATION_PORTRAIT is 1. Any other activity orientation, including the
        // initial 2, only logs and leaves the layout untouched.
        if (activityOrientation != Configuration.ORIENTATION_PORTRAIT) {
            AppLogger.e(TAG, "Activity must be in PORTRAIT orientation for default view");
            return;
        }

        currentOrientation = recognizerView.getCurrentOrientation();
        // For example, 1080 x 1920 and 1920 x 1080 both give scanWidth 1080 and scanHeight 1920.
        scanWidth = Math.min(width, height);
        scanHeight = Math.max(width, height);

        DMDSRect scrRect = createScanViewRect(currentOrientation);
        // The same fractional region is converted to the Rectangle type and passed to the
        // recognizer once the views are updated.
        Rectangle mRect = new Rectangle(scrRect.getLeft(),
                scrRect.getTop(),
                scrRect.getWidth(),
                scrRect.getHeight());

        // The last detection outline is hidden until a new detection region makes it visible again
        // through setScanDetectionBoundary.
        this.scanDetectView.setVisibility(View.INVISIBLE);
        updateView(scrRect, currentOrientation);
        recognizerView.a(mRect, animated);
    }

    /**
     * Resets the border, lays out again, sets the scan buttons from the auto-start option, and
     * then clears the message and glare text. scanOptions must already be set, because it is read
     * without a check.
     */
    public void restartViewManager() {
        updateScanBorderState(ScanProgress.IN_PROGRESS);
        this.initBuildScanningRegion();
        if (this.scanOptions.isAutoStartScanningEnabled()) {
            if (this.scanBtn != null) {
                this.scanBtn.setVisibility(View.GONE);
            }
            if (this.scanBtnTop != null) {
                this.scanBtnTop.setVisibility(View.GONE);
            }
        } else {
            if (this.scanBtn != null) {
                this.scanBtn.setVisibility(View.VISIBLE);
            }
            if (this.scanBtnTop != null) {
                this.scanBtnTop.setVisibility(View.VISIBLE);
            }
        }
        if (this.notificationMsg != null) {
            this.notificationMsg.setText(null);
        }
        glareMsg = null;
    }

    /**
     * Positions the message from fractional region values scaled to pixels, sets a rotation in
     * degrees for each orientation, and shows the top bar for upside-down portrait and landscape
     * left, with the bottom bar shown otherwise.
     */
    private void updateView(DMDSRect scanRect, Orientation orientation) {

        scanViewOrientation = orientation;

        menuLayoutTop.setVisibility(View.INVISIBLE);
        menuLayout.setVisibility(View.VISIBLE);
        // Stays 0 for portrait and for any orientation not matched below.
        float radius = 0;
        if (orientation == Orientation.ORIENTATION_PORTRAIT) {
            notificationMsg.setX(0);
            // Places the message a quarter of the way into the gap below the region; with top 0.2
            // and height 0.5 on a 1920 px side that is (0.7 + 0.3 * 0.25) * 1920 = 1488 px.
            notificationMsg.setY((scanRect.getTop() + scanRect.getHeight() + (1.0f - scanRect.getTop() - scanRect.getHeight()) * 0.25f) * scanHeight);
            notificationMsg.setPadding(10, 0, 10, 0);
        } else if (orientation == Orientation.ORIENTATION_PORTRAIT_UPSIDE) {
            notificationMsg.setX(0);
            // Places the message at three quarters of the gap above the region; with top 0.2 that
            // is 0.15 * 1920 = 288 px.
            notificationMsg.setY((scanRect.getTop() - (scanRect.getTop()) * 0.25f) * scanHeight);
            notificationMsg.setPadding(10, 0, 10, 0);
            radius = 180;
            menuLayoutTop.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.INVISIBLE);
        } else if (orientation == Orientation.ORIENTATION_LANDSCAPE_RIGHT) {
            // Half of the laid-out size is subtracted so that the text centers on the computed
            // point, because rotation turns the view about its center.
            float cornerX = (notificationMsg.getWidth() * 0.5f);
            float cornerY = (notificationMsg.getHeight() * 0.5f);
            // Centers the message two thirds of the way across the left margin; with left 0.1 and
            // a 1080 px width that is 72 px, minus the half-width.
            notificationMsg.setX(scanRect.getLeft() * 2.0f / 3.0f * scanWidth - cornerX);
            notificationMsg.setY((scanRect.getTop() + scanRect.getHeight() / 2.0f) * scanHeight - cornerY);
            radius = 90;
        } else if (orientation == Orientation.ORIENTATION_LANDSCAPE_LEFT) {
            float cornerX = (notificationMsg.getWidth() * 0.5f);
            float cornerY = (notificationMsg.getHeight() * 0.5f);
            // Centers the message one third of the way into the right margin; with left 0.1 and
            // width 0.6 the margin is 0.3, so x is (0.1 + 0.1 + 0.6) * 1080 = 864 px, minus the
            // half-width.
            notificationMsg.setX(
                    ((scanRect.getLeft() + (1.0f - scanRect.getLeft() - scanRect.getWidth()) / 3.0f) + scanRect.getWidth()) * scanWidth
                            - cornerX);
            notificationMsg.setY((scanRect.getTop() + scanRect.getHeight() / 2.0f) * scanHeight - cornerY);
            menuLayoutTop.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.INVISIBLE);
            radius = 270;
        }
        notificationMsg.setRotation(radius);

        flashLightBtn.setRotation(radius);
        cancelBtn.setRotation(radius);

        flashLightBtnTop.setRotation(radius);
        // With auto start the scan buttons are hidden, so they are rotated only when scanning
        // starts by tap.
        if (!scanOptions.isAutoStartScanningEnabled()) {
            scanBtn.setRotation(radius);
            scanBtnTop.setRotation(radius);
        }
        cancelBtnTop.setRotation(radius);

        // Hands the region view the pixel size, the fractional region and the orientation value,
        // and then asks for new layout passes, since positions and rotations have changed.
        scanRegionView.setScanningRegion(scanWidth, scanHeight, scanRect, currentOrientation.a);
        scanRegionView.requestLayout();
        notificationMsg.invalidate();
        notificationMsg.requestLayout();
        menuLayoutTop.invalidate();
        menuLayout.invalidate();
        menuLayoutTop.requestLayout();
        menuLayout.requestLayout();
        scanningLayout.invalidate();
        scanningLayout.requestLayout();
    }

    /**
     * Plays the completion sound and vibration only when the visual and audio feedback option is
     * on.
     */
    public void soundNotification() {
        if (uiOptions.isPlayScanCompleteVisualAudioFeedback()) {
            DMDSUtilities.startSoundVibrateNotification(parentView.getContext());
        }
    }

    /**
     * With scan-complete feedback turned off, DONE is shown as IN_PROGRESS, so the result cover
     * stays hidden.
     */
    public void updateScanBorderState(final ScanProgress progress) {
        ScanProgress lProgress = progress;
        if (!uiOptions.isShowScanCompleteVisualFeedback() && progress == ScanProgress.DONE)
            lProgress = ScanProgress.IN_PROGRESS;

        final int coverVisibility;
        if (lProgress == ScanProgress.DONE) {
            // The back cover visibility is applied together with the border state, on the UI
            // thread.
            coverVisibility = View.VISIBLE;
        } else {
            coverVisibility = View.GONE;
        }
        if (DMDSUtilities.isUiThread()) {
            resultBackCover.setVisibility(coverVisibility);
            scanRegionView.setScanProgress(lProgress);
        } else {
            // A final copy is needed because lProgress is reassigned above, and an anonymous class
            // can only capture a final variable.
            final ScanProgress postedProgress = lProgress;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    resultBackCover.setVisibility(coverVisibility);
                    scanRegionView.setScanProgress(postedProgress);
                }
            });
        }
    }

    public void setScanRectangle(DMDSRect rect) {
    }

    /**
     * Only stores the text, which the next setNotif call appends.
     */
    public void setGlareMsg(String gmsg) {
        glareMsg = gmsg;
    }

    /**
     * A timeout relabels both scan buttons as retry and shows them. The message is shown whatever
     * the feedback option says, and glare text is added after a blank line, so "A" with glare "B"
     * becomes "A\n\nB".
     */
    public void setNotifErrorMsgText(final String msgToDisplay, boolean timeoutErrorMsg) {
        isTimeoutError = timeoutErrorMsg;
        if (isTimeoutError) {
            Runnable showRetry = new Runnable() {
                @Override
                public void run() {
                    scanBtn.setText(R.string.action_retry);
                    scanBtn.setVisibility(View.VISIBLE);
                    scanBtnTop.setText(R.string.action_retry);
                    scanBtnTop.setVisibility(View.VISIBLE);
                }
            };
            if (DMDSUtilities.isUiThread()) {
                showRetry.run();
            } else {
                handler.post(showRetry);
            }
        }
        final String msg;
        if (!TextUtils.isEmpty(glareMsg))
            msg = new StringBuilder().append(msgToDisplay).append("\n\n").append(glareMsg).toString();
        else msg = msgToDisplay;
        if (DMDSUtilities.isUiThread()) {
            notificationMsg.setText(msg);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notificationMsg.setText(msg);
                }
            });
        }
    }

    /**
     * Null or empty messages are ignored, and so is every message when scan-complete feedback is
     * off. A null uiOptions does not block the text.
     */
    public void setNotifMsgText(final String msgToDisplay) {
        if (TextUtils.isEmpty(msgToDisplay)) return;
        if (uiOptions != null && !uiOptions.isShowScanCompleteVisualFeedback()) return;

        final String msg;
        if (!TextUtils.isEmpty(glareMsg))
            msg = new StringBuilder().append(msgToDisplay).append("\n\n").append(glareMsg).toString();
        else msg = msgToDisplay;
        if (DMDSUtilities.isUiThread()) {
            notificationMsg.setText(msg);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notificationMsg.setText(msg);
                }
            });
        }
    }

    /**
     * The requested visibility takes effect only when the torch option is on; otherwise both
     * buttons stay GONE.
     */
    public void setFlashLightBtnVisibility(int visible) {

        if (uiOptions.isShowTorchButton()) {
            flashLightBtnTop.setVisibility(visible);
            flashLightBtn.setVisibility(visible);
        } else {
            flashLightBtn.setVisibility(View.GONE);
            flashLightBtnTop.setVisibility(View.GONE);
        }
    }

    /**
     * Applied at once on the UI thread, and posted to the handler from any other thread.
     */
    public void setScanDetectionBoundaryVisible(final int visibility) {
        if (DMDSUtilities.isUiThread()) {
            scanDetectView.setVisibility(visibility);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scanDetectView.setVisibility(visibility);
                }
            });
        }
    }

    /**
     * Each new detection region clears the timeout flag. Its corners go in upper-left,
     * upper-right, lower-left, lower-right order, matching setScanDetectionBoundary's parameters.
     */
    public void setDetectionRegion(DMDSQuadrangle detectionRegion) {
        if (this.isTimeoutError) this.isTimeoutError = false;
        if (!uiOptions.isShowScanningFeedback()) {
            setScanDetectionBoundaryVisible(View.GONE);
        } else {
            setScanDetectionBoundary(false,
                    detectionRegion.getUpperLeft(),
                    detectionRegion.getUpperRight(),
                    detectionRegion.getLowerLeft(),
                    detectionRegion.getLowerRight());
        }
    }

    /**
     * Takes the mrz path with all four corners at the origin, which collapses the outline to one
     * point while still making the overlay visible.
     */
    public void resetMrzZone() {
        setScanDetectionBoundary(true,
                new Point(0, 0),
                new Point(0, 0),
                new Point(0, 0),
                new Point(0, 0));
    }

    public int getScanHeight() {
        return this.scanHeight;
    }

    public int getScanWidth() {
        return this.scanWidth;
    }

    public Orientation getScanViewOrientation() {
        return scanViewOrientation;
    }

    public DMDSQuadrangle getScanRectangle() {
        return this.scanRegionView.getScanningRegion();
    }

    /**
     * Needs buildDmdsDefaultView to have run first, because every view field is used directly.
     * Hiding the boundary zeroes the thickness and corner length after they were set from the
     * options. If no Activity is found, the NullPointerException is caught and activityOrientation
     * keeps its earlier value, so layout keeps being refused.
     */
    public void setUIOptions(DMDSDefaultUiOptions uiOptions) {
        this.uiOptions = uiOptions;
        this.scanRegionView.setBorderThickness(uiOptions.getRectangleCornerThickness());
        this.scanRegionView.setCornerLength(uiOptions.getRectangleCornerLength());
        this.scanRegionView.setBoundaryColor(uiOptions.getRectangleColor());
        this.scanRegionView.setScanningBorderColor(uiOptions.getScanningBorderColor());
        this.scanDetectView.setScanningDetectionColor(uiOptions.getOverlayColor());
        this.notificationMsg.setTextColor(uiOptions.getMessageTextColor());
        this.notificationMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, uiOptions.getMessageTextFontSize());
        this.cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, uiOptions.getCancelButtonTextFontSize());
        this.cancelBtnTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, uiOptions.getCancelButtonTextFontSize());

        if (!uiOptions.isShowBoundary()) {
            this.scanRegionView.setBorderThickness(0);
            this.scanRegionView.setCornerLength(0);
        }

        if (uiOptions.isShowTorchButton()) {
            setFlashLightBtnVisibility(View.VISIBLE);
        } else {
            setFlashLightBtnVisibility(View.GONE);
        }

        if (uiOptions.isShowCancelButton()) {
            this.cancelBtn.setVisibility(View.VISIBLE);
            this.cancelBtn.setTextColor(uiOptions.getCancelButtonTextColor());
            this.cancelBtnTop.setVisibility(View.VISIBLE);
            this.cancelBtnTop.setTextColor(uiOptions.getCancelButtonTextColor());
        } else {
            this.cancelBtn.setVisibility(View.GONE);
            this.cancelBtnTop.setVisibility(View.GONE);
        }

        // Both bars take the bottom bar color, since only one of them shows at a time.
        this.menuLayout.setBackgroundColor(uiOptions.getBottomBarColor());
        this.menuLayoutTop.setBackgroundColor(uiOptions.getBottomBarColor());

        try {
            activityOrientation = DMDSUtilities.getActivity(parentView.getContext()).getResources().getConfiguration().orientation;
            if (activityOrientation != Configuration.ORIENTATION_PORTRAIT) {
                AppLogger.e(TAG, "Activity must be in PORTRAIT orientation for default view");
                this.scanRegionView.setVisibility(View.INVISIBLE);
                this.menuLayout.setVisibility(View.INVISIBLE);
                this.menuLayoutTop.setVisibility(View.INVISIBLE);
                this.scanDetectView.setVisibility(View.INVISIBLE);
                this.notificationMsg.setVisibility(View.INVISIBLE);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Always posted, even from the UI thread, so the icon changes on the handler's thread after
     * the current work finishes.
     */
    private void setFlashLightBtn() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (flashlightState) {
                    flashLightBtn.setBackground(ContextCompat.getDrawable(parentView.getContext(), R.drawable.flashlight_on));
                    flashLightBtnTop.setBackground(parentView.getContext().getDrawable(R.drawable.flashlight_on));
                } else {
                    flashLightBtn.setBackground(ContextCompat.getDrawable(parentView.getContext(), R.drawable.flashlight_off));
                    flashLightBtnTop.setBackground(parentView.getContext().getDrawable(R.drawable.flashlight_off));
                }
            }
        });
    }

    /**
     * Does nothing until both bars have been found. The fraction is turned into pixels against the
     * screen's y dimension, and both bars get the same height.
     */
    public void setMenuHeight(float m) {
        if (this.menuLayout != null && this.menuLayoutTop != null) {
            menuHeight = m;
            iMenuHeight = (int) (DMDSUtilities.getScreenDimensions(this.parentView.getContext()).y * menuHeight);
            this.menuLayout.getLayoutParams().height = iMenuHeight;
            this.menuLayoutTop.getLayoutParams().height = iMenuHeight;
            this.menuLayoutTop.invalidate();
            this.menuLayout.invalidate();
            this.menuLayoutTop.requestLayout();
            this.menuLayout.requestLayout();
        }
    }

    /**
     * Needs the build step first, because both scan buttons are used without null checks.
     */
    public void setScanOptions(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;
        if (this.scanOptions.isAutoStartScanningEnabled()) {
            this.scanBtn.setVisibility(View.GONE);
            this.scanBtnTop.setVisibility(View.GONE);
        } else {
            this.scanBtn.setVisibility(View.VISIBLE);
            this.scanBtnTop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always posted. The overlay is made visible before its corners are set, and the flag chooses
     * between setRectMrz and setRect.
     */
    private void setScanDetectionBoundary(final boolean mrz, final Point tLeft, final Point tRight, final Point bLeft, final Point bRight) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                scanDetectView.setVisibility(View.VISIBLE);
                if (mrz) {
                    scanDetectView.setRectMrz(tLeft, tRight, bLeft, bRight);
                } else {
                    scanDetectView.setRect(tLeft, tRight, bLeft, bRight);
                }
            }
        });
    }

}
