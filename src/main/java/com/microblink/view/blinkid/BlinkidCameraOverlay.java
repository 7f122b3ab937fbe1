/*
 * Draws a card-scanning overlay: a viewfinder around a centred scan rectangle, an animated scan
 * line, instruction text above the rectangle, an ad image below it and a flip-card frame in the
 * middle. Colours and the viewfinder aspect ratio come from XML attributes, with resource
 * defaults. onSizeChanged derives the scan rectangle from the view size, and onLayout then places
 * the children relative to it. startScanAnimation needs that rectangle and defers itself until it
 * exists. setIsForVerticalCard switches between sizing by width and sizing by height, then
 * recomputes at once.
 */
package com.microblink.view.blinkid;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;

import androidx.core.content.ContextCompat;

import com.microblink.R;
import com.microblink.view.viewfinder.RectangleViewfinder;

import sdk.core.view.animation.interpolator.ScanLineInterpolator;
import sdk.core.view.overlay.ScanLineAnimation;

public class BlinkidCameraOverlay extends FrameLayout {

    public RectangleViewfinder viewfinder;
    public FrameLayout flipCardView;
    public ImageView scanLineView;
    public ImageView adView;
    public TextSwitcher scanInstructionsView;

    /**
     * setIsForVerticalCard sets one of widthRatio and heightRatio to 0. A positive widthRatio
     * sizes the scan rectangle from the view width; otherwise heightRatio sizes it from the view
     * height.
     */
    public float widthRatio = 0.9f;
    public float heightRatio = 0f;

    public float scanLineY = 0f;
    public float scanLineScale = 1f;

    public Rect scanRect;
    public Context context;

    public Animation scanAnimation = new ScanLineAnimation(this);
    /**
     * Set when the animation is requested before a scan rectangle exists; onSizeChanged starts the
     * animation and clears the flag.
     */
    public boolean animationPending = false;

    public float aspectRatio;

    public FrameLayout getFlipCardView() {
        return flipCardView;
    }

    public TextSwitcher getScanInstructionsTv() {
        return scanInstructionsView;
    }

    public BlinkidCameraOverlay(Context context) {
        this(context, null);
    }

    public BlinkidCameraOverlay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlinkidCameraOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Every value is read from the attribute array before it is recycled below, since a
        // recycled array must not be used again.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BlinkidCameraOverlay, defStyleAttr, 0);
        int hookColor = resolveColor(attributes, R.styleable.BlinkidCameraOverlay_mb_hookColor, R.color.mb_hook_color);
        int overlayColor = resolveColor(attributes, R.styleable.BlinkidCameraOverlay_mb_overlayColor, R.color.mb_overlay_camera_translucent);
        int scanLineColor = resolveColor(attributes, R.styleable.BlinkidCameraOverlay_mb_scanLineColor, R.color.mb_icon_scan_line);
        int flipCardColor = resolveColor(attributes, R.styleable.BlinkidCameraOverlay_mb_flipCardColor, R.color.mb_background_flip_card);
        TypedValue defaultAspectRatio = new TypedValue();
        context.getResources().getValue(R.dimen.mb_aspect_ratio_card_id1, defaultAspectRatio, true);
        aspectRatio = attributes.getFloat(R.styleable.BlinkidCameraOverlay_mb_viewfinderAspectRatio, defaultAspectRatio.getFloat());
        attributes.recycle();

        inflate(context, R.layout.mb_camera_overlay_blinkid, this);

        scanLineView = (ImageView) findViewById(R.id.scanLineImg);

        // mutate gives this view its own drawable state, so the MULTIPLY tint does not change
        // other users of the same drawable.
        scanLineView.getDrawable().mutate().setColorFilter(scanLineColor, PorterDuff.Mode.MULTIPLY);
        adView = (ImageView) findViewById(R.id.mbAdImg);
        scanInstructionsView = (TextSwitcher) findViewById(R.id.scanInstructionsTv);
        viewfinder = (RectangleViewfinder) findViewById(R.id.cameraOverlay);
        flipCardView = (FrameLayout) findViewById(R.id.flipCardView);

        viewfinder.setHookColor(hookColor);
        viewfinder.setOverlayColor(overlayColor);
        findViewById(R.id.flipCardView).setBackgroundColor(flipCardColor);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Nothing is placed until onSizeChanged has produced the scan rectangle.
        if (scanRect == null) return;

        // The rectangle is centred vertically, so getHeight() / 2 - height / 2 is its top edge.
        // The scan line is centred on that edge, and its Y is stored in scanLineY.
        scanLineView.setY(getHeight() / 2f - scanRect.height() / 2f - scanLineView.getHeight() / 2f);
        scanLineY = scanLineView.getY();

        // The instructions end exactly at the top edge, and the ad image below starts 24 dp under
        // the bottom edge.
        scanInstructionsView.setY(getHeight() / 2f - scanRect.height() / 2f - scanInstructionsView.getHeight());

        adView.setY((getHeight() / 2f) + (scanRect.height() / 2f) + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // In width mode with w = 1000, h = 1600 and an aspect ratio of 1.5, the rectangle is 900
        // by 600 at (50, 500, 950, 1100). In height mode with heightRatio 0.7, the height is 1120
        // and the width is 1120 / 1.5, about 747.
        float width = widthRatio > 0 ? w * widthRatio : (h * heightRatio) / aspectRatio;
        float height = widthRatio > 0 ? w * widthRatio / aspectRatio :  h * heightRatio;

        int left = (int) ((w - width) / 2f);
        int top = (int) ((h - height) / 2f);
        int right = (int) (left + width);
        int bottom = (int) (top + height);
        scanRect = new Rect(left, top, right, bottom);

        viewfinder.setScanRect(scanRect);

        // set flip card view layout param
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(flipCardView.getLayoutParams());
        // The flip card is 90% as wide as the scan rectangle and keeps the same aspect ratio,
        // centred in the overlay.
        frameLayoutParams.width = (int) (width * 0.9f);
        frameLayoutParams.height = (int) (frameLayoutParams.width / aspectRatio);
        frameLayoutParams.gravity = Gravity.CENTER;
        flipCardView.setLayoutParams(frameLayoutParams);

        if (animationPending) {
            startScanAnimation();
            animationPending = false;
        }

        scanLineView.setScaleX(scanLineScale);
        scanLineView.setScaleY(scanLineScale);
    }

    public void setIsForVerticalCard(boolean verticalCard) {
        if(verticalCard) {
            widthRatio = 0f;
            heightRatio = 0.7f;
            scanLineScale = 0.6f;
        } else {
            widthRatio = 0.9f;
            heightRatio = 0f;
            scanLineScale = 1f;
        }
        // Calls onSizeChanged with unchanged sizes, so the scan rectangle, flip card and scan line
        // scale follow the new mode without waiting for a real resize.
        onSizeChanged(getWidth(), getHeight(),getWidth(), getHeight());
        invalidate();
        viewfinder.invalidate();
    }

    public void startScanAnimation() {
        if (scanRect == null) {
            animationPending = true;
            return;
        }

        // A started animation is cancelled and replaced by a fresh instance before it is
        // configured again.
        if (scanAnimation.hasStarted()) {
            scanAnimation.cancel();
            scanAnimation = new ScanLineAnimation(this);
        }

        scanLineView.setVisibility(View.VISIBLE);

        // Duration grows with the rectangle's height in dp. For example, 600 px at density 2 is
        // 300 dp, so 1250 + 300 * 4.167 gives about 2500 ms per sweep.
        float dpHeight = ((float) scanRect.height()) / context.getResources().getDisplayMetrics().density;
        float decimalCoefficient = 4.167f;
        long animationDuration = (long) (1250 + (dpHeight * decimalCoefficient));
        scanAnimation.setDuration(animationDuration);

        scanAnimation.setInterpolator(new ScanLineInterpolator());
        scanAnimation.setRepeatCount(Animation.INFINITE);

        scanLineView.startAnimation(scanAnimation);
    }

    public void setMicroblinkAdVisibility(int visibility) {
        adView.setVisibility(visibility);
    }

    /**
     * Resolves best color that should be used. If color is defined in attributes, it will be used.
     * If not, <code>defaultColorId</code> is used.
     *
     * @param attributes     attributes from which to resolve color
     * @param attrIndex      index of the color in attributes
     * @param defaultColorId default color in case that attributes does not define needed color
     * @return resolved color.
     */
    public final int resolveColor(final TypedArray attributes,
                                  final int attrIndex,
                                  final int defaultColorId) {
        // The default colour is looked up on each call, even when the attribute is set.
        return attributes.getColor(attrIndex,  ContextCompat.getColor(context, defaultColorId));
    }
}
