package com.microblink.ocr;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A class representing TextView that changes font size in order to fit to width of the parent.
 */
public class FontFitTextView extends AppCompatTextView {

    public Paint paint;

    public FontFitTextView(final Context context) {
        super(context);
        paint = new Paint();
        paint.set(getPaint());
    }

    public FontFitTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.set(getPaint());
    }

    /**
     * Resize the TextView's font size to fit to set width.
     *
     * @param text  the TextView's text.
     * @param width the available width.
     */
    public final void fitTextToWidth(final String text, int width) {
        // A zero or negative width means the view is not laid out yet, so the current text size is
        // kept.
        if (width <= 0)
            return;

        width = width - getPaddingLeft() - getPaddingRight();

        // Search bounds run from 6 to 32 density-independent units converted to pixels, e.g. 12 to
        // 64 px at density 2.0.
        float resolution = getResources().getDisplayMetrics().density;
        float high = 32 * resolution;
        float low = 6 * resolution;

        // use a temporary paint to not affect text layout
        paint.set(this.getPaint());

        // do binary search for best font size
        while ((high - low) > 0.5f) {
            // Each pass halves the interval, so about seven passes narrow the 26 dp range below
            // half a pixel.
            float size = (high + low) / 2;
            paint.setTextSize(size);
            float measuredWidth = 0;
            // Only the widest line decides the fit, because each line is measured separately.
            final String[] lines = text.split("\n");
            if (lines != null && lines.length != 0) {
                measuredWidth = paint.measureText(lines[0]);
                for (int i = 1; i < lines.length; i++) {
                    final float lineWidth = paint.measureText(lines[i]);
                    if (lineWidth > measuredWidth) {
                        measuredWidth = lineWidth;
                    }
                }
            } else {
                measuredWidth = paint.measureText(text);
            }

            // A size that exactly fills the width counts as too big, so the final text stays
            // strictly narrower than the width.
            if (measuredWidth >= width) {
                high = size; // too big
            } else {
                low = size; // too small
            }
        }
        // The lower bound is used because it is the largest size known to fit; when even 6 dp does
        // not fit, the text is still set to 6 dp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        final int height = getMeasuredHeight();
        // The measured height is read before refitting and reapplied afterwards, so a new text
        // size does not change the height reported in this pass.
        fitTextToWidth(getText().toString(), width);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        if (w != oldw) {
            fitTextToWidth(getText().toString(), w);
        }
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        fitTextToWidth(text.toString(), getWidth());
    }
}
