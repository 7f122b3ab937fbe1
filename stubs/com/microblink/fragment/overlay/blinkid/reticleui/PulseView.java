package com.microblink.fragment.overlay.blinkid.reticleui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the recognition SDK's pulse widget: a circle in the set colour that grows and
 * fades while the animation is enabled.
 */
public class PulseView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float progress;

    public PulseView(Context context) {
        this(context, null);
    }

    public PulseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void setup(int color) {
        paint.setColor(color);
    }

    public void setAnimationEnabled(boolean enabled) {
        if (enabled && !animator.isRunning()) {
            animator.start();
        } else if (!enabled) {
            animator.cancel();
            progress = 0f;
            invalidate();
        }
    }

    public boolean isAnimationEnabled() {
        return animator.isRunning();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress <= 0f) return;
        paint.setAlpha((int) (255 * (1f - progress)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, progress * Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
