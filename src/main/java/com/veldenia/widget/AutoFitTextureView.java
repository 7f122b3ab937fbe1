/*
 * A TextureView that measures itself to the largest rectangle of a stored aspect ratio inside the
 * offered sizes, then sets a transform matrix for the current display rotation on that fitted
 * size. setAspectRatio stores the ratio and requests layout, so onMeasure both fits the view and
 * recomputes the transform. While either ratio part is zero, the view takes the offered sizes and
 * configurePreviewTransform is not called, so the transform set by the last fitted pass stays in
 * place.
 */
package com.veldenia.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

/**
 * A {@link TextureView} that can be adjusted to a specified aspect ratio.
 */
@TargetApi(21)
public class AutoFitTextureView extends TextureView implements AutoFittable {

    public int mRatioWidth = 0;
    public int mRatioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void configurePreviewTransform(Size previewSize) {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, previewSize.getWidth(), previewSize.getHeight());
        // Width and height are swapped here, so in the 90/270 branch the view rectangle is mapped
        // onto a rectangle with the ratio turned sideways.
        RectF bufferRect = new RectF(0, 0, mRatioHeight, mRatioWidth);
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        // The view rectangle is mapped onto the swapped rectangle centred on it, then scaled by
        // the larger of the two view-to-ratio factors and rotated. Example: fitted 1080x1440 with
        // ratio 3:4 gives scale max(1440/4, 1080/3) = 360. The angle is 90*(rotation-2): -90 for
        // ROTATION_90 (value 1) and 90 for ROTATION_270 (value 3).
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            float scale = Math.max((float) previewSize.getHeight() / mRatioHeight, (float) previewSize.getWidth() / mRatioWidth);
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        }
        else if (Surface.ROTATION_180 == rotation) {
            // Upside-down only needs a half turn about the centre, with no scaling.
            matrix.postRotate(180, centerX, centerY);
        }
        // For ROTATION_0 the matrix is still the identity, which clears any transform from an
        // earlier rotation.
        setTransform(matrix);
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
            if (size.getWidth() < (size.getHeight() * mRatioWidth / mRatioHeight)) {
                fittedSized = new Size(size.getWidth(), size.getWidth() * mRatioHeight / mRatioWidth);
            }
            else {
                fittedSized = new Size((size.getHeight() * mRatioWidth) / mRatioHeight, size.getHeight());
            }
            setMeasuredDimension(fittedSized.getWidth(), fittedSized.getHeight());
            // Runs on every fitted measure pass, so a rotation or a new ratio takes effect once
            // the view is next measured.
            configurePreviewTransform(fittedSized);
        }
    }

    @Override
    public void setAspectRatio(int width, int height) {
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
