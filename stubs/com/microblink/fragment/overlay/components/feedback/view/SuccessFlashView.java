package com.microblink.fragment.overlay.components.feedback.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the recognition SDK's success flash: a full-view flash in the set colour. Its
 * animation holder {@link #a} has the animator ({@code c}) and the current and last alpha
 * ({@code a}, {@code b}).
 */
public class SuccessFlashView extends View {
    public final a a = new a();
    private int color;

    public SuccessFlashView(Context context) {
        this(context, null);
    }

    public SuccessFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        a.c.setDuration(400);
        a.c.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                a.b = a.a;
                a.a = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void setup(int color) {
        this.color = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor((color & 0x00FFFFFF) | ((int) (255 * a.a) << 24));
    }

    public static final class a {
        public float a;
        public float b;
        public final ValueAnimator c = ValueAnimator.ofFloat(0f, 1f, 0f);
    }
}
