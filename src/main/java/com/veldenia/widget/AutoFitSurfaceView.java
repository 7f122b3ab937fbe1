/*
 * A SurfaceView that, once given a nonzero aspect ratio, measures itself as the largest rectangle
 * of that ratio fitting inside the sizes offered by its parent. setAspectRatio stores the ratio
 * and calls requestLayout, so the next onMeasure applies it; while either ratio part is zero, the
 * view takes the offered sizes unchanged.
 */
package com.veldenia.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Size;
import android.view.SurfaceView;

/**
 * A {@link SurfaceView} that can be adjusted to a specified aspect ratio.
 */
@TargetApi(21)
public class AutoFitSurfaceView extends SurfaceView implements AutoFittable {

    public int mRatioWidth = 0;
    public int mRatioHeight = 0;

    public AutoFitSurfaceView(Context context) {
        this(context, null);
    }

    public AutoFitSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Size size = new Size(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

        if (0 == mRatioWidth || 0 == mRatioHeight) {
            setMeasuredDimension(size.getWidth(), size.getHeight());

        }
        else {
            Size fittedSized;
            // Width-bound test: with offered 1080x1920 and ratio 3:4, 1920*3/4 = 1440 exceeds
            // 1080, so the result is 1080 x 1080*4/3 = 1080x1440. Integer division truncates, so
            // the fitted side can be a pixel short.
            if (size.getWidth() < (size.getHeight() * mRatioWidth / mRatioHeight)) {
                fittedSized = new Size(size.getWidth(), size.getWidth() * mRatioHeight / mRatioWidth);
            }
            else {
                fittedSized = new Size((size.getHeight() * mRatioWidth) / mRatioHeight, size.getHeight());
            }
            setMeasuredDimension(fittedSized.getWidth(), fittedSized.getHeight());
        }
    }

    @Override
    public void setAspectRatio(int width, int height) {
        // Zero is accepted and switches fitting off in onMeasure, which also keeps its divisions
        // from dividing by zero.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        mRatioWidth = width;
        mRatioHeight = height;
        requestLayout();
    }

    @Override
    public void setAspectRatio(Size size) {
        setAspectRatio(size.getWidth(), size.getHeight());
    }

}
