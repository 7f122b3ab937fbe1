package com.soldetor.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import app.ui.common.NoOpActionModeCallback;
import app.core.util.ShowKeyboardTask;

import com.mypensionid.android.R;

/**
 * A custom EditText that draws square boxes and each digit of the input inside each square.
 */
public final class PasscodeEditText extends AppCompatEditText implements TextWatcher
{
    /**
     * cellCount is a float (5). cellSpacing starts in dp and is converted to pixels in init.
     */
    public OnCompleteListener completeListener;
    public OnClickListener clickListener;
    public Paint        strokePaint;
    public Paint        fillPaint;
    public float        cornerRadius;
    public float cellWidth;
    public float        cellSpacing = 12;
    public float cellCount = 5f;
    public boolean      showStroke;
    public float textY = 10f;
    public PasscodeEditText(Context context)
    {
        super(context);
        init(context);
    }

    public PasscodeEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public PasscodeEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called by the attribute constructors. It converts the radius of 8 and spacing of 12 from dp
     * to pixels: at density 3 that is 24 px and 36 px. A second call would scale the spacing
     * again.
     */
    public final void init(Context context)
    { // Every time the content changes, delegate the method to the counsumer
        addTextChangedListener(this);
        // Remove the default background, the boxes are drawn in onDraw
        setBackgroundResource(0);
        // Disable copy paste
        super.setCustomSelectionActionModeCallback(new NoOpActionModeCallback());
        // Set corner radius
        cornerRadius = 8 * context.getResources().getDisplayMetrics().density;
        // Scale cell spacing by the screen density.
        cellSpacing = cellSpacing * context.getResources().getDisplayMetrics().density;
        // Creates a paint for the box's background
        fillPaint = new Paint(getPaint());
        // Both paints are copies of the text paint, so they keep its settings and only change
        // colour.
        fillPaint.setColor(ContextCompat.getColor(context, R.color.greyLightTransparent));
        // Creates a paint for the box's stroke
        strokePaint = new Paint(getPaint());
        // The stroke width is 4 px and is not scaled by density.
        strokePaint.setStrokeWidth(4f);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(context.getColor(R.color.redLight));
        // Overrides click listener
        super.setOnClickListener(new OnClickListener()
        {
            @Override public void onClick(View view)
            { // Put the cursor at the end
                // clickListener is whatever was passed to the setOnClickListener override below.
                setSelection(getText().length());
                // Call also the overrider method
                if (clickListener != null) clickListener.onClick(view);
            }
        });

        // Focus the field shortly after creation
        new Handler().postDelayed(new Runnable()
        {
            // Focus comes 250 ms after init and the keyboard 50 ms later, about 300 ms in total.
            @Override public void run()
            { requestFocus(); postDelayed(new ShowKeyboardTask(PasscodeEditText.this), 50); }
        }, 250);
    }

    /**
     * Notifies the {@link OnCompleteListener} every time the length of the entered text equals the cell count.
     */
    @Override public void afterTextChanged(Editable s)
    {
        // Fires only when the length is exactly 5. A sixth character does not fire, while deleting
        // back to 5 fires again. The listener gets its own copy of the characters.
        if (s.length() == cellCount)
        {
            char[] chars = new char[s.length()];
            s.getChars(0, s.length(), chars, 0);
            if (completeListener != null) completeListener.onComplete(chars);
        }
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    /**
     * Draws the box and the digit for each pin.
     */
    @Override public void onDraw(Canvas canvas)
    {
// Calculates the width of each cell based on the width of the view and the cell spacing
        cellWidth = (getWidth() - getPaddingRight() - getPaddingLeft());
        // With a view 500 px wide, no padding and 36 px spacing: (500 − 4·36) / 5 = 71.2 px per
        // cell. A negative spacing instead splits the width into 2·5 − 1 = 9 equal parts, so gaps
        // are as wide as cells.
        if (cellSpacing < 0) {
            cellWidth /= (2 * cellCount - 1);
        } else {
            cellWidth = ((cellWidth - (cellCount - 1) * cellSpacing) / cellCount);
        }
        // Evenly distribute width
        // Positions the text at the middle of the box, vertically.
        textY = (float) (getHeight() * 0.6);
        // Column and row pointers
        int column = getPaddingLeft(), row = getHeight() - getPaddingBottom();
        // Top edge of the boxes
        int centerTextX = getPaddingTop();
        Editable text = getText();
        float textWidths[] = new float[text.length()];
        getPaint().getTextWidths(getText(), 0, text.length(), textWidths);
        // For each cell...
        for (int i = 0; i < cellCount; i++)
        {
            // The float drawRoundRect exists only from API 21. The NoSuchMethodError path draws
            // square corners.
            try
            { // Draw the stroke or the box depending on the showStroke variable
                canvas.drawRoundRect(column, centerTextX, column + cellWidth, row, cornerRadius, cornerRadius, fillPaint);
                if (showStroke)
                {
                    canvas.drawRoundRect(column, centerTextX, column + cellWidth, row, cornerRadius, cornerRadius, strokePaint);
                }
            }
            catch (NoSuchMethodError e)
            {
                canvas.drawRect(column, centerTextX, column + cellWidth, row, fillPaint);
                if (showStroke) canvas.drawRect(column, centerTextX, column + cellWidth, row, strokePaint);
            }

            // Each character is centred in its cell using the width of the first character.
            if (getText().length() > i)
                canvas.drawText(text, i, i + 1, column + (cellWidth / 2) - (textWidths[0] / 2), textY, getPaint());
            // The advance is truncated to int: 71.2 + 36 moves 107 px. With negative spacing it
            // moves one cell plus one equal gap.
            column += cellSpacing < 0 ? (int) (cellWidth * 2) : (int) (cellWidth + (int) cellSpacing);
        }
    }

    /**
     * During text changes, draw the default content and hide the stroke.
     */
    @Override public void onTextChanged(CharSequence s, int start, int before, int count)
    {
         // Any edit removes the highlight until highlight() is called again.
         showStroke = false;
         invalidate();
    }

    /**
     * Custom selection callbacks are not allowed.
     */
    @Override public void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback)
    {
        // init installs its callback through super, because this override always throws.
        throw new RuntimeException("setCustomSelectionActionModeCallback() not supported.");
    }

    /**
     * Stores the listener that is called after the cursor is moved to the end.
     */
    @Override public void setOnClickListener(OnClickListener l)
    {
        // Stored instead of passed to super, so the internal listener keeps moving the cursor and
        // then calls this one.
        clickListener = l;
    }

    public final void setOnCompleteListener(OnCompleteListener listener) {
        this.completeListener = listener;
    }
    /**
     * The stroke stays until the next text change.
     */
    public final void highlight()
    {
        showStroke =true;
        invalidate();
    }

    public interface OnCompleteListener
    {
        public abstract void onComplete(char[] s);
    }
}
