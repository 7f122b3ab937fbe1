/*
 * Draws a framing overlay: the view is filled with a background colour, a rounded rectangle is cut
 * out so content behind shows through, its edge is outlined and a cross is drawn through its
 * centre. init reads the settings from XML attributes. onDraw rebuilds the rectangles when the
 * canvas size changes, then calls drawPhotoFrameWithCross. frameTransparency chooses a clear hole,
 * a hole under an inset mask, or a gray frame with a centred placeholder. One shared paint is
 * reconfigured between drawing steps, so their order matters.
 */
package com.veldenia.smma.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.veldenia.vvutils.R;

public class TransparentFrameView extends View {

    public static final int DEFAULT_RADIUS = 32;
    public static final int DEFAULT_MASK_GAP = 60;
    public static final int DEFAULT_STROKE = 8;
    public static final float HORIZONTAL_FACE_LINE_FACTORY = 0.42f;
    /**
     * Canvas size the rectangles were last built for; onDraw compares against it to decide whether
     * to rebuild them.
     */
    public int currentWidth;
    public int currentHeight;

    public static final float EMPTY_FACTOR_VALUE = -1f;
    public static final int EMPTY_INT_VALUE = 0;


    /**
     * Shared by the background fill, the hole, the white hairlines and the mask or gray fill; its
     * colour, style and xfermode change between those steps.
     */
    public Paint frameBackgroundPaint;
    public int frameBackgroundColor;

    public Paint photoStrokePaint;
    public int photoMaskColor;
    public int photoMaskGapSize;
    public int frameRadius = DEFAULT_RADIUS;
    public PorterDuffXfermode porterDuffClear;

    /**
     * Frame area in view pixels; photoStrokeRect is it grown by 1 px per side and photoMaskRect is
     * it shrunk by photoMaskGapSize per side.
     */
    public RectF photoFrameRect;
    public RectF photoStrokeRect;
    public RectF photoMaskRect;

    public int framePaddingLeft;
    public int framePaddingRight;
    public int framePaddingTop;
    public int framePaddingBottom;
    public float framePaddingBottomFactor;
    public FrameTransparency frameTransparency = FrameTransparency.CLEAR;
    public static enum FrameTransparency {
        CLEAR, OBSCURED, HIDDEN
    }

    public Bitmap hiddenImage;

    public TransparentFrameView(Context context) {
        this(context, null);
    }

    public TransparentFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransparentFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Draws into an offscreen bitmap so the CLEAR cut only makes that bitmap's pixels transparent;
     * the bitmap is then drawn over the canvas, so what lies beneath shows through the hole. A new
     * bitmap is made and recycled on every call.
     */
    public void drawPhotoFrameWithCross(Canvas canvas, int currentWidth, int currentHeight) {
        final Bitmap bitmap = Bitmap.createBitmap(currentWidth, currentHeight,
                Bitmap.Config.ARGB_8888);
        final Canvas canvasFromBitmap = new Canvas(bitmap);

        // Fill background
        frameBackgroundPaint.setColor(frameBackgroundColor);
        // drawPaint fills the whole bitmap whatever the paint's style; the xfermode is null here
        // because setUpPaintForStroke ran in the previous draw.
        canvasFromBitmap.drawPaint(frameBackgroundPaint);

        if (frameTransparency != FrameTransparency.HIDDEN) {
            setUpPaintForCuttingHole(); // 1) Draw a round rect transparent area in the given place of image
            canvasFromBitmap.drawRoundRect(photoFrameRect, frameRadius, frameRadius, frameBackgroundPaint);
        }
        setUpPaintForStroke();  // 2) Draw the round rect stroke at the edge
        // This paint's stroke width is never set, so it stays at the Paint default of 0 and draws
        // a white hairline on the frame edge; the configured stroke then goes on the rect 1 px
        // outside.
        canvasFromBitmap.drawRoundRect(photoFrameRect, frameRadius, frameRadius, frameBackgroundPaint);
        canvasFromBitmap.drawRoundRect(photoStrokeRect, frameRadius, frameRadius, photoStrokePaint);

        if (frameTransparency != FrameTransparency.HIDDEN) {
            // 3) Draw a cross through the center of the frame
            canvasFromBitmap.drawLine(photoStrokeRect.centerX(), photoStrokeRect.top, photoStrokeRect.centerX(), photoStrokeRect.bottom, frameBackgroundPaint);
            canvasFromBitmap.drawLine(photoStrokeRect.left, photoStrokeRect.centerY(), photoStrokeRect.right, photoStrokeRect.centerY(), frameBackgroundPaint);
        }


        if (frameTransparency == FrameTransparency.OBSCURED) {
            // Draw mask
            frameBackgroundPaint.setColor(photoMaskColor);
            frameBackgroundPaint.setStyle(Paint.Style.FILL);
            // The mask is inset by photoMaskGapSize, so only a ring of the hole stays see-through;
            // for a frame from 40 to 1040 and a gap of 60 the mask spans 100 to 980 horizontally.
            canvasFromBitmap.drawRoundRect(photoMaskRect, frameRadius, frameRadius, frameBackgroundPaint);
        } else if (frameTransparency == FrameTransparency.HIDDEN) {
            // Draw empty illustration
            frameBackgroundPaint.setColor(0xFF7B7B7B);
            frameBackgroundPaint.setStyle(Paint.Style.FILL);
            canvasFromBitmap.drawRoundRect(photoFrameRect, frameRadius, frameRadius, frameBackgroundPaint);
            if (hiddenImage == null) {
                hiddenImage = BitmapFactory.decodeResource(getResources(), R.drawable.empty_preview_face);
            }
            // The shifts bind after the arithmetic: x = (width - image width) / 2, and y = (height
            // + top padding - image height) / 2 centres the image between the top padding and the
            // view bottom; height 1920, top 100 and a 200 px image give y = 910.
            canvasFromBitmap.drawBitmap(hiddenImage, currentWidth - hiddenImage.getWidth() >> 1, (currentHeight + framePaddingTop) - hiddenImage.getHeight() >> 1, null);
        }

        // No paint is passed, so the bitmap is composited normally at full opacity.
        canvas.drawBitmap(bitmap, 0, 0, null);
        bitmap.recycle();
    }

    /**
     * Missing attributes fall back to background colour 0 (fully transparent), radius
     * DEFAULT_RADIUS, paddings 0, bottom factor EMPTY_FACTOR_VALUE, gap DEFAULT_MASK_GAP, white
     * mask and stroke, and stroke width DEFAULT_STROKE, read by getInt as a plain pixel count
     * rather than a dimension.
     */
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TransparentFrameView, defStyleAttr, 0);

        frameBackgroundColor = array.getColor(R.styleable.TransparentFrameView_frameBackground, EMPTY_INT_VALUE);

        frameRadius = array.getDimensionPixelSize(R.styleable.TransparentFrameView_frameCornerRadius, DEFAULT_RADIUS);

        framePaddingLeft = array.getDimensionPixelSize(R.styleable.TransparentFrameView_framePaddingLeft, EMPTY_INT_VALUE);
        framePaddingRight = array.getDimensionPixelSize(R.styleable.TransparentFrameView_framePaddingRight, EMPTY_INT_VALUE);
        framePaddingTop = array.getDimensionPixelSize(R.styleable.TransparentFrameView_framePaddingTop, EMPTY_INT_VALUE);
        framePaddingBottom = array.getDimensionPixelSize(R.styleable.TransparentFrameView_framePaddingBottom, EMPTY_INT_VALUE);
        framePaddingBottomFactor = array.getFloat(R.styleable.TransparentFrameView_framePaddingBottomFactor, EMPTY_FACTOR_VALUE);

        photoMaskGapSize = array.getDimensionPixelSize(R.styleable.TransparentFrameView_photoMaskGap, DEFAULT_MASK_GAP);
        photoMaskColor = array.getColor(R.styleable.TransparentFrameView_photoMaskColor, Color.WHITE);
        int photoStrokeColor = array.getColor(R.styleable.TransparentFrameView_photoStrokeColor, Color.WHITE);
        int photoStrokeWidth = array.getInt(R.styleable.TransparentFrameView_photoStrokeWidth, DEFAULT_STROKE);

        array.recycle();

        porterDuffClear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        frameBackgroundPaint = new Paint();
        frameBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        frameBackgroundPaint.setColor(frameBackgroundColor);
        frameBackgroundPaint.setStyle(Paint.Style.FILL);

        // Copies the anti-alias flag and is made before any xfermode is set, then gets its own
        // colour, width and stroke style.
        photoStrokePaint = new Paint(frameBackgroundPaint);
        photoStrokePaint.setColor(photoStrokeColor);
        photoStrokePaint.setStrokeWidth(photoStrokeWidth);
        photoStrokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Set to null so a later HIDDEN draw after reattaching decodes the image again instead of
        // using a recycled bitmap.
        if (hiddenImage != null && !hiddenImage.isRecycled()) {
            hiddenImage.recycle();
            hiddenImage = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        if (width != 0 && height != 0) {
            // Rectangles are rebuilt only on the first draw or a size change, so padding fields
            // changed later apply at the next size change.
            if (photoFrameRect == null || currentHeight != height || currentWidth != width) {
                currentWidth = width;
                currentHeight = height;
                // For height 2000 and factor 0.25 the bottom padding becomes 500, replacing the
                // attribute value of framePaddingBottom.
                if (framePaddingBottomFactor != EMPTY_FACTOR_VALUE) {
                    framePaddingBottom = (int) (height * framePaddingBottomFactor);
                }

                // With width 1080, height 1920 and paddings left 40, top 100, right 40, bottom 500
                // the frame is (40, 100, 1040, 1420).
                photoFrameRect = new RectF(framePaddingLeft, framePaddingTop,
                        width - framePaddingRight, height - framePaddingBottom);
                photoStrokeRect = new RectF(photoFrameRect.left - 1, photoFrameRect.top - 1,
                        photoFrameRect.right + 1, photoFrameRect.bottom + 1);
                photoMaskRect = new RectF(photoFrameRect.left + photoMaskGapSize, photoFrameRect.top
                        + photoMaskGapSize, photoFrameRect.right - photoMaskGapSize,
                        photoFrameRect.bottom - photoMaskGapSize);
            }
            drawPhotoFrameWithCross(canvas, width, height);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setFrameTransparency(FrameTransparency frameTransparency) {
        this.frameTransparency = frameTransparency;
        invalidate();
    }

    public void setStrokeColor(int color) {
        photoStrokePaint.setColor(color);
        invalidate();
    }

    /**
     * With CLEAR the drawn shape becomes fully transparent whatever the colour, so the fill style
     * here only makes the whole shape count.
     */
    public void setUpPaintForCuttingHole() {
        frameBackgroundPaint.setXfermode(porterDuffClear);
        frameBackgroundPaint.setColor(frameBackgroundColor);
        frameBackgroundPaint.setStyle(Paint.Style.FILL);
    }

    public void setUpPaintForStroke() {
        frameBackgroundPaint.setXfermode(null);
        frameBackgroundPaint.setColor(Color.WHITE);
        frameBackgroundPaint.setStyle(Paint.Style.STROKE);
    }
}
