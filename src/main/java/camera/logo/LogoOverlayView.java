/*
 * Draws a logo over a transparent view: eight filled four-point paths scaled into a square box,
 * then a second part drawn by LogoRenderer to its right. onLayout records the view size. onDraw
 * derives an inset area from widthRatio and heightRatio and sizes every part from that area's
 * width. It also picks a new random vertical position through MessageBuilder.interpolate on every
 * draw and stores it in animationProgress. Paths, paints and matrices live in LogoPaintCache; they
 * are allocated on the first draw and then reset and refilled on each draw.
 */
package camera.logo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.view.View;

import support.outline.MessageBuilder;
import sdk.core.log.Logger;

/**
 * Overlay view that draws the logo.
 */
public final class LogoOverlayView extends View {

    /**
     * Holds the vertical offset in pixels chosen by the latest onDraw, not a 0 to 1 fraction; it
     * stays -1 until the first draw.
     */
    public float animationProgress = -1.0f;
    /**
     * Fraction of the view removed from the drawing area, split evenly between both sides; 0.11 on
     * a 1000 px wide view leaves 890 px and offsetX 55.
     */
    public double widthRatio = 0.11;
    public double heightRatio = 0.11;
    /**
     * A value of -1 means unknown. onDraw then falls back to getWidth and getHeight, and onLayout
     * overwrites both values.
     */
    public int viewWidth = -1;
    public int viewHeight = -1;
    /**
     * Top and left insets of the drawing area, recomputed on every draw.
     */
    public int offsetY = -1;
    public int offsetX = -1;
    public Paint fillPaint;
    /**
     * Reused across draws so that only the first onDraw allocates drawing objects.
     */
    public LogoPaintCache logoPaints = new LogoPaintCache();
    public LogoRenderer logoRenderer = new LogoRenderer();

    public LogoOverlayView(Context context) {
        super(context, null);

        // transparent background
        setBackgroundColor(0x00000000);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Same opaque colour as colorB in onDraw.
        fillPaint.setColor(0xFF48B2E8);
    }


    @Override
    public final void onDraw(Canvas canvas) {
        // before the first layout pass, take the current view size
        if(viewWidth == -1)
            viewWidth = getWidth();
        if(viewHeight == -1)
            viewHeight = getHeight();

        // With a 1000x800 view: width (int)(1000*0.89)=890, height 712, offsetY (800-712)/2=44,
        // offsetX (1000-890)/2=55.
        int highlightWorldWidth = (int)(viewWidth * (1d-widthRatio));
        int highlightWorldHeight = (int)(viewHeight * (1d-heightRatio));
        int highlightWorldOriginOffsetY = (viewHeight - highlightWorldHeight) / 2;
        offsetY = highlightWorldOriginOffsetY;
        offsetX = (viewWidth - highlightWorldWidth) / 2;

        float canvasWidth = highlightWorldWidth;

        // Every size follows from the area width. With width 890: middle 445, small
        // 445*226/2168≈46.39, intent 44.5.
        float middleDiamondSize = 0.5f * canvasWidth;
        float smallDiamondSize = 226.0f * middleDiamondSize / 2168.0f;

        float intent = middleDiamondSize / 10.0f;

        // The row holds a 2*small box, a gap of intent, then middle: 92.78+44.5+445=582.28.
        // horizontalOffset centres it: (890-582.28)/2≈153.86.
        float width2 = smallDiamondSize * 2 + intent + middleDiamondSize;
        float horizontalOffset = (canvasWidth - width2) / 2;

        // A fresh value in [0,1) on every call, so the logo's vertical position changes on each
        // redraw.
        float verticalOffsetFraction = (float)Math.random();

        float verticalOffset = MessageBuilder.interpolate(highlightWorldHeight, smallDiamondSize * 2, verticalOffsetFraction, highlightWorldOriginOffsetY);

        LogoPaintCache cache = logoPaints;

        int colorA = 0xFF000000;
        int colorB = 0xFF48B2E8;

        // Continuing the example: x=(int)(55+153.86)=208, logoSize=(int)92.78=92.
        int x = (int)(offsetX + horizontalOffset);
        int y = (int)verticalOffset;
        int logoSize = (int)(smallDiamondSize * 2);

        // create the cached drawing objects on first use
        if (!cache.initialized) {
            cache.initialized = true;
            cache.baseMatrix = new Matrix();
            cache.textPaint = new Paint();
            cache.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
            cache.textMatrix = new Matrix();
            cache.shapePaint = new Paint();
            cache.shapePath1 = new Path();
            cache.textInverse1 = new Matrix();
            cache.shapePath2 = new Path();
            cache.textInverse2 = new Matrix();
            cache.shapePath3 = new Path();
            cache.textInverse3 = new Matrix();
            cache.shapePath4 = new Path();
            cache.textInverse4 = new Matrix();
            cache.shapePath5 = new Path();
            cache.textInverse5 = new Matrix();
            cache.shapePath6 = new Path();
            cache.textInverse6 = new Matrix();
            cache.shapePath7 = new Path();
            cache.textInverse7 = new Matrix();
            cache.shapePath8 = new Path();
            cache.textInverse8 = new Matrix();
            cache.textInverse9 = new Matrix();
        }

        // Three saves (here, after canvasMatrix and after shapeMatrix) pair with the three
        // restores near the end; adding or removing one unbalances the canvas for LogoRenderer.
        canvas.save();
        canvas.translate(x,y);

        {
            // Maps the path coordinate space, about 572 by 571 units, onto logoSize pixels. After
            // baseMatrix shifts it by (-9, -5.865), a path x of 580.088 lands near x+92 when
            // logoSize is 92.
            canvas.scale(logoSize / 572f, logoSize / 571f);

            cache.baseMatrix.reset();
            // The shift takes effect only when concatenated onto the canvas inside the shape
            // block.
            cache.baseMatrix.preTranslate(-2f * 4.5f, -2f * 2.9325f);

            // base paint
            {
                // Serves as the template that shapePaint copies; resetting it first clears every
                // setting left from the previous draw.
                Paint paint = cache.textPaint;

                paint.reset();
                paint.setFlags(385);
                paint.setStyle(Paint.Style.FILL);
                paint.setTypeface(Typeface.DEFAULT);
                paint.setColor(colorA);
                paint.setTextSize(16f);
                paint.setTypeface(cache.typeface);
                paint.setStrikeThruText(false);
                paint.setUnderlineText(false);
            }

            // After reset this is the identity, so the concat leaves the canvas transform as
            // translate plus scale, which canvasMatrix then captures.
            cache.textMatrix.reset();
            Matrix textMatrix = cache.textMatrix;
            canvas.concat(textMatrix);

            cache.canvasMatrix = canvas.getMatrix();
            canvas.save();

            // draw logo shapes
            {
                // Copies textPaint's flags, style and typeface, then overrides only the colour, so
                // all eight shapes fill in colorB.
                Paint paint = cache.shapePaint;

                paint.reset();
                paint.set(cache.textPaint);
                paint.setColor(colorB);

                canvas.concat(cache.baseMatrix);

                // Captures translate, scale and the baseMatrix shift together; each shape block
                // inverts it.
                cache.shapeMatrix = canvas.getMatrix();

                canvas.save();

                // shape 1
                {
                    // Each shape block rebuilds its path from fixed coordinates and then fills it.
                    // Shapes 1, 3, 6 and 7 are slanted quads near the four corners of the box; 2,
                    // 4, 5 and 8 are bars at the middle of each edge.
                    cache.shapePath1.reset();
                    cache.shapePath1.moveTo(21.384f, 42.529003f);
                    cache.shapePath1.lineTo(84.832f, 105.976006f);
                    cache.shapePath1.lineTo(109.22201f, 81.586006f);
                    cache.shapePath1.lineTo(45.766003f, 18.139f);
                    cache.shapePath1.close();
                    cache.shapePath1.setFillType(Path.FillType.WINDING);

                    // Reset makes this the identity, and it stays so if shapeMatrix is singular
                    // (for example logoSize 0), because invert then returns false and leaves the
                    // target untouched. mapPoints rewrites the shared static LogoPaintCache.points
                    // in place, so every shape and every view updates the same array.
                    cache.textInverse1.reset();
                    cache.shapeMatrix.invert(cache.textInverse1);
                    cache.textInverse1.preConcat(cache.shapeMatrix);

                    cache.textInverse1.mapPoints(LogoPaintCache.points);
                    canvas.drawPath(cache.shapePath1, paint);
                }
                // shape 2
                {
                    cache.shapePath2.reset();
                    cache.shapePath2.moveTo(9.792001f, 308.54703f);
                    cache.shapePath2.lineTo(99.53f, 308.54703f);
                    cache.shapePath2.lineTo(99.53f, 274.056f);
                    cache.shapePath2.lineTo(9.792001f, 274.056f);
                    cache.shapePath2.close();
                    cache.shapePath2.setFillType(Path.FillType.WINDING);

                    cache.textInverse2.reset();
                    cache.shapeMatrix.invert(cache.textInverse2);
                    cache.textInverse2.preConcat(cache.shapeMatrix);

                    cache.textInverse2.mapPoints(LogoPaintCache.points);
                    canvas.drawPath(cache.shapePath2, paint);
                }
                // shape 3
                {
                    cache.shapePath3.reset();
                    cache.shapePath3.moveTo(543.01105f, 17.506f);
                    cache.shapePath3.lineTo(479.56403f, 80.954f);
                    cache.shapePath3.lineTo(503.946f, 105.344f);
                    cache.shapePath3.lineTo(567.401f, 41.896004f);
                    cache.shapePath3.close();
                    cache.shapePath3.setFillType(Path.FillType.WINDING);

                    cache.textInverse3.reset();
                    cache.shapeMatrix.invert(cache.textInverse3);
                    cache.textInverse3.preConcat(cache.shapeMatrix);

                    cache.textInverse3.mapPoints(LogoPaintCache.points);
                    canvas.drawPath(cache.shapePath3, paint);
                }
                // shape 4
                {
                    cache.shapePath4.reset();
                    cache.shapePath4.moveTo(276.98602f, 95.659004f);
                    cache.shapePath4.lineTo(311.484f, 95.659004f);
                    cache.shapePath4.lineTo(311.484f, 5.92f);
                    cache.shapePath4.lineTo(276.98602f, 5.92f);
                    cache.shapePath4.close();
                    cache.shapePath4.setFillType(Path.FillType.WINDING);

                    cache.textInverse4.reset();
                    cache.shapeMatrix.invert(cache.textInverse4);
                    cache.textInverse4.preConcat(cache.shapeMatrix);

                    cache.textInverse4.mapPoints(LogoPaintCache.points);
                    canvas.drawPath(cache.shapePath4, paint);
                }
                // shape 5
                {
                    cache.shapePath5.reset();
                    cache.shapePath5.moveTo(490.35703f, 307.76602f);
                    cache.shapePath5.lineTo(580.088f, 307.76602f);
                    cache.shapePath5.lineTo(580.088f, 273.27502f);
                    cache.shapePath5.lineTo(490.35703f, 273.27502f);
                    cache.shapePath5.close();
                    cache.shapePath5.setFillType(Path.FillType.WINDING);

                    cache.textInverse5.reset();
                    cache.shapeMatrix.invert(cache.textInverse5);
                    cache.textInverse5.preConcat(cache.shapeMatrix);

                    cache.textInverse5.mapPoints(LogoPaintCache.points);
                    canvas.drawPath(cache.shapePath5, paint);
                }
                // shape 6
                {
                    cache.shapePath6.reset();
                    cache.shapePath6.moveTo(567.40405f, 539.762f);
                    cache.shapePath6.lineTo(503.94803f, 476.31503f);
                    cache.shapePath6.lineTo(479.566f, 500.696f);
                    cache.shapePath6.lineTo(543.01404f, 564.15204f);
                    cache.shapePath6.close();
                    cache.shapePath6.setFillType(Path.FillType.WINDING);

                    cache.textInverse6.reset();
                    cache.shapeMatrix.invert(cache.textInverse6);
                    cache.textInverse6.preConcat(cache.shapeMatrix);

                    cache.textInverse6.mapPoints(LogoPaintCache.points);
                    canvas.drawPath(cache.shapePath6, paint);
                }
                // shape 7
                {
                    cache.shapePath7.reset();
                    cache.shapePath7.moveTo(45.769f, 564.784f);
                    cache.shapePath7.lineTo(109.225006f, 501.329f);
                    cache.shapePath7.lineTo(84.83501f, 476.94702f);
                    cache.shapePath7.lineTo(21.388f, 540.395f);
                    cache.shapePath7.close();
                    cache.shapePath7.setFillType(Path.FillType.WINDING);

                    cache.textInverse7.reset();
                    cache.shapeMatrix.invert(cache.textInverse7);
                    cache.textInverse7.preConcat(cache.shapeMatrix);

                    cache.textInverse7.mapPoints(LogoPaintCache.points);
                    canvas.drawPath(cache.shapePath7, paint);
                }
                // shape 8
                {
                    cache.shapePath8.reset();
                    cache.shapePath8.moveTo(277.30002f, 576.361f);
                    cache.shapePath8.lineTo(311.798f, 576.361f);
                    cache.shapePath8.lineTo(311.798f, 486.62997f);
                    cache.shapePath8.lineTo(277.30002f, 486.62997f);
                    cache.shapePath8.close();
                    cache.shapePath8.setFillType(Path.FillType.WINDING);

                    cache.textInverse8.reset();
                    cache.shapeMatrix.invert(cache.textInverse8);
                    cache.textInverse8.preConcat(cache.shapeMatrix);

                    cache.textInverse8.mapPoints(LogoPaintCache.points);
                    canvas.drawPath(cache.shapePath8,paint);
                }

                // Pops back to the state saved before baseMatrix was applied.
                canvas.restore();

                // Combines the inverse of the canvasMatrix snapshot with shapeMatrix, then maps
                // the same shared points array.
                cache.textInverse9.reset();
                cache.canvasMatrix.invert(cache.textInverse9);
                cache.textInverse9.preConcat(cache.shapeMatrix);

                cache.textInverse9.mapPoints(LogoPaintCache.points);

                canvas.restore();
            }
        }


        // Returns the canvas to the caller's transform, so LogoRenderer receives view pixel
        // coordinates unaffected by the translate and scale.
        canvas.restore();

        // Left edge starts after the small box and the gap: (int)(55+153.86+92.78+44.5)=346. The y
        // value is the vertical middle of the small box, and the sizes are 445 and 46.
        logoRenderer.draw(
                canvas,
                (int)(offsetX + horizontalOffset + smallDiamondSize * 2 + intent),
                (int)(verticalOffset + smallDiamondSize),
                (int)middleDiamondSize,
                (int)smallDiamondSize
        );


        // Stores the same random offset used for both drawn parts.
        animationProgress = verticalOffset;
    }

    /**
     * Records the size on every layout, so the -1 fallback in onDraw only applies if a draw comes
     * first.
     */
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        viewWidth = getWidth();
        viewHeight = getHeight();
        Logger.debug(this, "LogoOverlayView layouting to size: {}x{}", viewWidth, viewHeight);
    }
}
