package com.microblink.view.viewfinder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the recognition SDK's rectangular viewfinder: it darkens the view outside the scan
 * rectangle and marks the rectangle's corners with hooks.
 */
public class RectangleViewfinder extends View {

    private final Paint overlayPaint = new Paint();
    private final Paint hookPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect scanRect;

    public RectangleViewfinder(Context context, AttributeSet attrs) {
        super(context, attrs);
        hookPaint.setStyle(Paint.Style.STROKE);
        hookPaint.setStrokeWidth(6);
    }

    public void setHookColor(int color) {
        hookPaint.setColor(color);
    }

    public void setOverlayColor(int color) {
        overlayPaint.setColor(color);
    }

    public void setScanRect(Rect scanRect) {
        this.scanRect = scanRect;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scanRect == null) return;
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(scanRect.left, scanRect.top, scanRect.right, scanRect.bottom, Path.Direction.CW);
        canvas.drawPath(outside, overlayPaint);
        int hook = Math.min(scanRect.width(), scanRect.height()) / 6;
        canvas.drawLine(scanRect.left, scanRect.top, scanRect.left + hook, scanRect.top, hookPaint);
        canvas.drawLine(scanRect.left, scanRect.top, scanRect.left, scanRect.top + hook, hookPaint);
        canvas.drawLine(scanRect.right, scanRect.top, scanRect.right - hook, scanRect.top, hookPaint);
        canvas.drawLine(scanRect.right, scanRect.top, scanRect.right, scanRect.top + hook, hookPaint);
        canvas.drawLine(scanRect.left, scanRect.bottom, scanRect.left + hook, scanRect.bottom, hookPaint);
        canvas.drawLine(scanRect.left, scanRect.bottom, scanRect.left, scanRect.bottom - hook, hookPaint);
        canvas.drawLine(scanRect.right, scanRect.bottom, scanRect.right - hook, scanRect.bottom, hookPaint);
        canvas.drawLine(scanRect.right, scanRect.bottom, scanRect.right, scanRect.bottom - hook, hookPaint);
    }
}
