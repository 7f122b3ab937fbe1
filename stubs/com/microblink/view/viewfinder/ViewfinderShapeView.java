package com.microblink.view.viewfinder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the recognition SDK's viewfinder shape: a rounded frame that is drawn filled
 * while a splash shows in it.
 */
public class ViewfinderShapeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean filled;

    public ViewfinderShapeView(Context context) {
        this(context, null);
    }

    public ViewfinderShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(6f);
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
        invalidate();
    }

    public boolean isFilled() {
        return filled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(filled ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        paint.setAlpha(filled ? 0x99 : 0xFF);
        canvas.drawRoundRect(3f, 3f, getWidth() - 3f, getHeight() - 3f, 24f, 24f, paint);
    }
}
