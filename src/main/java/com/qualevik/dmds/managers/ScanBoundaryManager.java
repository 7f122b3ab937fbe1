/*
 * Strokes a quad's boundary with the caller's paint, either as a closed outline or as two short
 * lines per corner, each pointing at a neighbouring corner and cut to cornerLength.
 */
package com.qualevik.dmds.managers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

/**
 * Draws the boundary of a region given by its four corners, either as the corners only or as the
 * whole outline.
 */
public class ScanBoundaryManager {

    public enum BoundaryType {
        CORNERS,
        RECTANGLE
    }

    /**
     * Corners are given as upper left, upper right, lower left, lower right. With CORNERS, each
     * corner gets two strokes of cornerLength pixels along its edges.
     */
    public static void draw(Canvas canvas, Paint paint, BoundaryType type, int cornerLength,
                            Point upperLeft, Point upperRight, Point lowerLeft, Point lowerRight) {
        // The path visits upper right, lower right, then lower left, so the outline goes round the
        // quad instead of crossing itself as the parameter order would.
        if (type == BoundaryType.RECTANGLE) {
            Path path = new Path();
            path.moveTo(upperLeft.x, upperLeft.y);
            path.lineTo(upperRight.x, upperRight.y);
            path.lineTo(lowerRight.x, lowerRight.y);
            path.lineTo(lowerLeft.x, lowerLeft.y);
            path.close();
            canvas.drawPath(path, paint);
            return;
        }
        // Arguments run corner, then its horizontal neighbour, then its vertical neighbour.
        drawCorner(canvas, paint, cornerLength, upperLeft, upperRight, lowerLeft);
        drawCorner(canvas, paint, cornerLength, upperRight, upperLeft, lowerRight);
        drawCorner(canvas, paint, cornerLength, lowerLeft, lowerRight, upperLeft);
        drawCorner(canvas, paint, cornerLength, lowerRight, lowerLeft, upperRight);
    }

    private static void drawCorner(Canvas canvas, Paint paint, int length, Point corner, Point alongX, Point alongY) {
        drawTowards(canvas, paint, length, corner, alongX);
        drawTowards(canvas, paint, length, corner, alongY);
    }

    private static void drawTowards(Canvas canvas, Paint paint, int length, Point from, Point to) {
        double distance = Math.hypot(to.x - from.x, to.y - from.y);
        // Coincident points would divide by zero below, so nothing is drawn for them.
        if (distance == 0) return;
        // part is the fraction of the edge to draw, capped at 1: with length 60 and an edge of 200
        // pixels it is 0.3, ending 60 pixels along; an edge of 40 is drawn whole.
        double part = Math.min(1.0, length / distance);
        canvas.drawLine(from.x, from.y, (float) (from.x + (to.x - from.x) * part), (float) (from.y + (to.y - from.y) * part), paint);
    }
}
