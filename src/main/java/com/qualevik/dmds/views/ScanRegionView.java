/*
 * Draws the guide frame in which a document is to be held. setScanningRegion turns a fractional
 * DMDSRect into pixel corners, and onDraw strokes them through ScanBoundaryManager.draw with
 * cornerLength. The stroke colour is chosen from scanProgress at every draw, so setScanProgress
 * alone switches the frame between boundaryColor and scanningBorderColor. Each setter stores its
 * value and invalidates the view, so the change shows on the next frame.
 */
package com.qualevik.dmds.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.qualevik.dmds.managers.ScanBoundaryManager;
import com.qualevik.dmds.models.DMDSQuadrangle;
import com.qualevik.dmds.models.DMDSRect;
import com.qualevik.dmds.models.ScanProgress;

/**
 * Marks the region of the camera view in which the document is to be held: its corners (or
 * outline) in the boundary colour, and in the scanning colour once a scan is done.
 */
public class ScanRegionView extends View {

    public ScanBoundaryManager.BoundaryType boundaryType = ScanBoundaryManager.BoundaryType.CORNERS;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int boundaryColor = Color.WHITE;
    public int scanningBorderColor = Color.GREEN;
    /**
     * Length of each drawn corner segment in canvas units, passed to ScanBoundaryManager.draw; the
     * default is 60.
     */
    public int cornerLength = 60;
    public ScanProgress scanProgress = ScanProgress.NOT_SCANNING;
    /**
     * Pixel corners computed by setScanningRegion, which callers can read back through
     * getScanningRegion.
     */
    public DMDSQuadrangle scanningRegion;
    public int orientation;

    public ScanRegionView(Context context) {
        this(context, null);
    }

    public ScanRegionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width 8 by default; setBorderThickness changes it on this same paint.
        paint.setStrokeWidth(8);
    }

    public void setBoundaryType(ScanBoundaryManager.BoundaryType boundaryType) {
        this.boundaryType = boundaryType;
        invalidate();
    }

    public void setScanProgress(ScanProgress scanProgress) {
        this.scanProgress = scanProgress;
        invalidate();
    }

    public void setBorderThickness(int thickness) {
        paint.setStrokeWidth(thickness);
        invalidate();
    }

    public void setCornerLength(int cornerLength) {
        this.cornerLength = cornerLength;
        invalidate();
    }

    public void setBoundaryColor(int color) {
        this.boundaryColor = color;
        invalidate();
    }

    public void setScanningBorderColor(int color) {
        this.scanningBorderColor = color;
        invalidate();
    }

    /** The region is given as fractions of the width and height of the scan area. */
    public void setScanningRegion(int width, int height, DMDSRect rect, int orientation) {
        // Example: a width of 800 and a height of 1200, with a rect at left 0.25, top 0.25, width
        // 0.5 and height 0.5, give left 200, top 300, right 600 and bottom 900. The int casts drop
        // any fraction.
        int left = (int) (rect.getLeft() * width);
        int top = (int) (rect.getTop() * height);
        int right = (int) ((rect.getLeft() + rect.getWidth()) * width);
        int bottom = (int) ((rect.getTop() + rect.getHeight()) * height);
        this.scanningRegion = new DMDSQuadrangle(new Point(left, top), new Point(right, top),
                new Point(left, bottom), new Point(right, bottom));
        this.orientation = orientation;
        invalidate();
    }

    public DMDSQuadrangle getScanningRegion() {
        return scanningRegion;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scanningRegion == null) return;
        // Only ScanProgress.DONE selects the scanning colour; every other progress value draws in
        // boundaryColor.
        paint.setColor(scanProgress == ScanProgress.DONE ? scanningBorderColor : boundaryColor);
        // Corners go in the order upper left, upper right, lower left, lower right, the same order
        // ScanDetectionView uses.
        ScanBoundaryManager.draw(canvas, paint, boundaryType, cornerLength,
                scanningRegion.getUpperLeft(), scanningRegion.getUpperRight(),
                scanningRegion.getLowerLeft(), scanningRegion.getLowerRight());
    }
}
