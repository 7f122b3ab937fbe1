/*
 * Overlays a filled shape on a detected document. setRect or setRectMrz stores four points and
 * invalidates the view. onDraw then passes those points, the shared paint and the boundary type to
 * ScanBoundaryManager.draw. Nothing is drawn until corners have been set once.
 */
package com.qualevik.dmds.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.qualevik.dmds.managers.ScanBoundaryManager;

/**
 * Shows where a document (or its machine readable zone) was detected, as a filled outline.
 */
public class ScanDetectionView extends View {

    /**
     * Shape passed to ScanBoundaryManager.draw. Changing it through setBoundaryType redraws the
     * view at once.
     */
    public ScanBoundaryManager.BoundaryType boundaryType = ScanBoundaryManager.BoundaryType.RECTANGLE;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Point[] corners;
    public boolean mrz;

    public ScanDetectionView(Context context) {
        this(context, null);
    }

    public ScanDetectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        // Default fill colour as an ARGB int, kept until setScanningDetectionColor replaces it.
        paint.setColor(0x8000FF00);
    }

    public void setBoundaryType(ScanBoundaryManager.BoundaryType boundaryType) {
        this.boundaryType = boundaryType;
        invalidate();
    }

    public void setScanningDetectionColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setRect(Point upperLeft, Point upperRight, Point lowerLeft, Point lowerRight) {
        this.mrz = false;
        // Corners are kept in the order upper left, upper right, lower left, lower right, not
        // clockwise. onDraw passes them on in this same order, so each argument must keep its
        // named position.
        this.corners = new Point[]{upperLeft, upperRight, lowerLeft, lowerRight};
        invalidate();
    }

    public void setRectMrz(Point upperLeft, Point upperRight, Point lowerLeft, Point lowerRight) {
        this.mrz = true;
        this.corners = new Point[]{upperLeft, upperRight, lowerLeft, lowerRight};
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (corners != null) {
            // A corner length of 0 is passed here, while ScanRegionView passes its cornerLength.
            ScanBoundaryManager.draw(canvas, paint, boundaryType, 0, corners[0], corners[1], corners[2], corners[3]);
        }
    }
}
