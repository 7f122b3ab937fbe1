/*
 * Positions a scanning-region window, a slightly larger viewfinder frame and a scan message inside
 * an inflated layout, all driven by a Rectangle whose x, y, width and height are fractions of the
 * overlay. The constructors inflate the layout and look up the spacer views once.
 * applyScanningRegion then turns the fractions into LinearLayout weights on those spacers, so no
 * pixel sizes are computed here. A ValueAnimator can feed intermediate rectangles through
 * onAnimationUpdate, while setScanningRegion applies a region in one step.
 */
package com.microblink.ocr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.microblink.R;

import sdk.core.geometry.Rectangle;
import sdk.core.log.Logger;

public class RoiOverlayView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {

    public final Handler handler = new Handler();

    public Rectangle lastRegion;

    /**
     * Default region as fractions of the overlay: left 0.1, top 0.34, width 0.8, height 0.13. It
     * is horizontally centred because 0.1 + 0.8 + 0.1 = 1.
     */
    public Rectangle scanningRegion = new Rectangle(0.1f, 0.34f, 0.8f, 0.13f);
    public View topSpaceHolder, leftSpaceHolder, rightSpaceHolder, bottomSpaceHolder, horizontalContainer, roiWindow;

    public View viewfinderTopSpaceHolder, viewfinderLeftSpaceHolder, viewfinderRightSpaceHolder, viewfinderBottomSpaceHolder, viewfinderHorizontalContainer, viewfinder;
    public View scanMessageHolder, scanMessageLeftSpaceHolder, scanMessageRightSpaceHolder;

    public RoiOverlayView(Context context) {
        super(context);
        initViews();
    }

    public RoiOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RoiOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor calls this, so the spacer fields are filled before any region is applied;
     * applying a region earlier would dereference null views.
     */
    public final void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.mb_roi_overlay, this);
        this.topSpaceHolder = findViewById(R.id.top_space_holder);
        this.leftSpaceHolder = findViewById(R.id.left_space_holder);
        this.rightSpaceHolder = findViewById(R.id.right_space_holder);
        this.bottomSpaceHolder = findViewById(R.id.bottom_space_holder);
        this.horizontalContainer = findViewById(R.id.horizontal_container);

        this.viewfinderTopSpaceHolder = findViewById(R.id.viewfinder_top_space_holder);
        this.viewfinderLeftSpaceHolder = findViewById(R.id.viewfinder_left_space_holder);
        this.viewfinderRightSpaceHolder = findViewById(R.id.viewfinder_right_space_holder);
        this.viewfinderBottomSpaceHolder = findViewById(R.id.viewfinder_bottom_space_holder);
        this.viewfinderHorizontalContainer = findViewById(R.id.viewfinder_horizontal_container);

        this.scanMessageHolder = findViewById(R.id.scan_message_holder);
        this.scanMessageLeftSpaceHolder = findViewById(R.id.scan_message_left_space_holder);
        this.scanMessageRightSpaceHolder = findViewById(R.id.scan_message_right_space_holder);

        this.roiWindow = findViewById(R.id.roi_window);
        this.viewfinder = findViewById(R.id.viewfinder);
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        // The animator must produce Rectangle values, for example through a custom evaluator, or
        // this cast throws ClassCastException.
        final Rectangle region = (Rectangle) animation.getAnimatedValue();
        applyScanningRegion(region);
    }

    public void setScanningRegion(final Rectangle unalignedRegion) {
        applyScanningRegion(unalignedRegion);
        scanningRegion = unalignedRegion;
    }

    public final void applyScanningRegion(Rectangle inputRegion) {
        // Check if the region coordinates are legal.
        float[] dim = {inputRegion.x - 0.02f, inputRegion.y - 0.02f,
                inputRegion.x + inputRegion.width + 0.02f, inputRegion.y + inputRegion.height + 0.02f};
        // The viewfinder reaches 0.02 beyond the region on every side, so each of its four edges
        // must stay within 0 to 1. An out-of-range edge is only logged, once per offending edge,
        // and the layout below is still applied with the given values.
        for (float d : dim) {
            if (d > 1.0 || d < 0.0) {
                Logger.e(this, "Illegal scanning region: (X, Y, W, H) = ({}, {}, {}, {})." +
                                " Allowed scanning region intervals are: X and Y in [{}, {}];" +
                                "(X + Width + {}) < 1.0 and (Y + Height + {}) < 1.0.",
                        inputRegion.x, inputRegion.y, inputRegion.width, inputRegion.height,
                        0.02f, 0.98f, 0.02f, 0.02f);
            }
        }

        // Each spacer gets zero size along the split axis and a weight equal to its fraction. The
        // three rows, and the three columns inside the middle row, therefore share the space in
        // the region's proportions; with the default region the rows get 0.34, 0.13 and 0.53.
        topSpaceHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, inputRegion.y));
        bottomSpaceHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f - (inputRegion.y + inputRegion.height)));
        horizontalContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, inputRegion.height));
        leftSpaceHolder.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, inputRegion.x));
        rightSpaceHolder.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f - (inputRegion.x + inputRegion.width)));
        roiWindow.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, inputRegion.width));

        // Same split for the viewfinder, grown by 0.02 on each side: for the default region its
        // rows become 0.32, 0.17 and 0.51 and its columns 0.08, 0.84 and 0.08.
        viewfinderTopSpaceHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, inputRegion.y - 0.02f));
        viewfinderBottomSpaceHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f - (inputRegion.y + inputRegion.height + 0.02f)));
        viewfinderHorizontalContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, inputRegion.height + 0.04f));
        viewfinderLeftSpaceHolder.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, inputRegion.x - 0.02f));
        viewfinderRightSpaceHolder.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f - (inputRegion.x + inputRegion.width + 0.02f)));
        viewfinder.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, inputRegion.width + 0.04f));

        // diff is how far the region's centre lies off the overlay's centre, doubled: 2 * (x +
        // width / 2 - 0.5). For x = 0.2 and width 0.5 the centre is 0.45 and diff is -0.1; a
        // centred region gives 0.
        float diff = 2 * inputRegion.x + inputRegion.width - 1.0f;

        // A negative diff puts a spacer of weight -diff on the right, and a positive one puts it
        // on the left. The message holder, with weight 1 - |diff| (0.9 in the example), is thus
        // moved toward the region's centre.
        if (diff < 0) {
            scanMessageRightSpaceHolder.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, -diff));
        } else {
            scanMessageLeftSpaceHolder.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, diff));
        }

        scanMessageHolder.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f - Math.abs(diff)));

        // Keeps the last applied rectangle, so after an animation scanningRegion holds the final
        // animated value.
        scanningRegion = inputRegion;
    }

    public interface ScanRegionCallback {}
}
