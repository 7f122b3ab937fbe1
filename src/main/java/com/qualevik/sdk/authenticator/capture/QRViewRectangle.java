/*
 * Draws four white L-shaped corner brackets around the view's edges as a scanning frame. Inset,
 * corner length and stroke width scale with display density. The path is built once on the first
 * draw from the size at that time and reused afterwards.
 */
package com.qualevik.sdk.authenticator.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class QRViewRectangle extends View
{
    public Paint paint;
    public int insetX;
    public int insetY;
    public int innerWidth;
    public int innerHeight;
    public float density;
    public int cornerLength;
    public float strokeWidth;
    public Path path;

    public QRViewRectangle(Context context)
    {
        super(context);
        init(context);
    }
    public QRViewRectangle (Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    public QRViewRectangle (Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context)
    {
        // Makes sure onDraw is called for this view.
        setWillNotDraw(false);

        paint = new Paint();

        // Example: at density 2.0 the inset is 6 px, each corner arm 40 px and the stroke 6.0 px.
        density = context.getResources().getDisplayMetrics().density;
        insetX = (int)(3.0 * density);
        insetY = insetX;
        cornerLength = (int)(20.0f * density);
        strokeWidth = 3.0f * density;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        paint.setAlpha(255);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.WHITE);

        // Example: stroke 6.0 gives round(3.5) = 4. Points are offset by this amount so the
        // corners line up where the wide stroke is drawn.
        int halfStroke = Math.round((strokeWidth + 1.0f) / 2.0f);

        // Cached after the first draw; the inner size comes from getWidth and getHeight at that
        // moment.
        if(path == null)
        {
            innerWidth = this.getWidth() - insetX * 2;
            innerHeight = this.getHeight() - insetY * 2;

            // Top-left corner
            path = new Path();
            // Each corner is one moveTo followed by two lineTo calls, drawn as a single open
            // polyline.
            path.moveTo(insetX - halfStroke, insetY + cornerLength - halfStroke);
            path.lineTo(insetX - halfStroke, insetY - halfStroke);
            path.lineTo(insetX + cornerLength - halfStroke, insetY - halfStroke);

            // Top-right corner
            path.moveTo(insetX + innerWidth - cornerLength + halfStroke, insetY - halfStroke);
            path.lineTo(insetX + innerWidth + halfStroke, insetY - halfStroke);
            path.lineTo(insetX + innerWidth + halfStroke, insetY + cornerLength - halfStroke);

            // Bottom-right corner
            path.moveTo(insetX + innerWidth + halfStroke, insetY + innerHeight - cornerLength + halfStroke);
            path.lineTo(insetX + innerWidth + halfStroke, insetY + innerHeight + halfStroke);
            path.lineTo(insetX + innerWidth - cornerLength + halfStroke, insetY + innerHeight + halfStroke);

            // Bottom-left corner
            path.moveTo(insetX + cornerLength - halfStroke, insetY + innerHeight + halfStroke);
            path.lineTo(insetX - halfStroke, insetY + innerHeight + halfStroke);
            path.lineTo(insetX - halfStroke, insetY + innerHeight - cornerLength + halfStroke);
        }

        canvas.drawPath(path, paint);
    }
}
