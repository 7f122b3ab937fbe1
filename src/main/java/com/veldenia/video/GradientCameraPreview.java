package com.veldenia.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veldenia.smma.ImageContainer;
import com.veldenia.smma.ImageDescriptor;
import com.veldenia.smma.ImageUtils;
import com.veldenia.smma.smma;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import org.slf4j.LoggerFactory;

/**
 * Frame layout that fills its area with a center gradient image, rebuilt on every size change,
 * plus an optional flat color layer over it.
 */
public class GradientCameraPreview extends FrameLayout {

    // Attributes
    public int _gradientColor = Color.BLACK; // ARGB color to use for gradient outside bounds of preview
    public int _overlayColor = Color.TRANSPARENT; // ARGB color to use for overlay on preview
    public int _centerColor = Color.TRANSPARENT; // ARGB color to use for center of gradient

    // Views
    public ImageView _gradientView;
    public FrameLayout _overlayLayer;

    // Internal objects
    public Bitmap _gradientBitmap;

    public GradientCameraPreview(Context context) {
        this(context, null);
    }

    public GradientCameraPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientCameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Init SMMA if not init already
        if(!smma.isInitialized) {
            // The shared smma state is set up once per process, and later views skip it.
            smma.init(context);
        }

        // Set up views
        _gradientView = new ImageView(getContext());
        addView(_gradientView);
    }

    /* Getters and Setters */

    public int getCenterColor() {
        return _centerColor;
    }

    public void setCenterColor(int centerColor) {
        _centerColor = centerColor;
    }

    public int getGradientColor() {
        return _gradientColor;
    }

    public void setGradientColor(int gradientColor) {
        _gradientColor = gradientColor;
        setBackgroundColor(_gradientColor);
    }

    public int getOverlayColor() {
        return _overlayColor;
    }

    public void setOverlayColor(int overlayColor) {
        _overlayColor = overlayColor;
    }

    /* Set up */

    public void makeGradientOverlay(int cols, int rows) {
        try {
            // Make gradient file name
            String fileName = String.format("gradient_0x%x_0x%x_%dx%d.png",
                    _gradientColor, _centerColor, cols, rows);

            // Check if file was already made
            File smmaOverlay = new File(getContext().getCacheDir(), fileName);
            // Gradients are cached as PNG files keyed by both colors and the size. For example, a
            // black edge, a transparent center and 1080x1920 give
            // "gradient_0xff000000_0x0_1080x1920.png". Changing a color or the size writes a new
            // file instead of reusing an old one.
            if (!smmaOverlay.exists()) {
                saveGradient(cols, rows, smmaOverlay);
            }

            // Recycle the gradient bitmap if we have one
            if (_gradientBitmap != null) {
                // Recycle before replacing so the previous pixel memory is freed. When
                // saveGradient just ran, it also set this field, so that bitmap is recycled here
                // after being written.
                _gradientBitmap.recycle();
            }
            _gradientBitmap = BitmapFactory.decodeFile(smmaOverlay.toString());
            _gradientView.setImageBitmap(_gradientBitmap);
        } catch (Exception e) {
            // Oh no, something happened :(
            LoggerFactory.getLogger(GradientCameraPreview.class).debug("{}", e);
        }

        // Add a colored overlay, in place of the one added at the last size change
        if (_overlayColor != Color.TRANSPARENT) {
            // Added after the gradient view, so this layer draws above it.
            removeView(_overlayLayer);
            _overlayLayer = new FrameLayout(getContext());
            _overlayLayer.setForeground(new ColorDrawable(_overlayColor));
            addView(_overlayLayer);
        }
    }

    @SuppressLint("WrongThread")
    public void saveGradient(int cols, int rows, File outputImageFile) throws IOException {
        // Make gradient image
        ImageContainer gradientImage = ImageUtils.makeCenterGradientImage(rows, cols, _gradientColor, _centerColor);
        // makeCenterGradientImage takes rows before cols. The bitmap below is sized from the
        // descriptor, not from the arguments.
        ImageDescriptor gradientOverlaydDesc = gradientImage.getImageDescriptor();

        // Copy to bitmap
        _gradientBitmap = Bitmap.createBitmap(gradientOverlaydDesc.getCols(), gradientOverlaydDesc.getRows(),
                Bitmap.Config.ARGB_8888);
        // The data must hold 4 bytes per pixel in ARGB_8888 order. copyPixelsFromBuffer throws if
        // the buffer is shorter than the bitmap.
        ByteBuffer overlayBuffer = ByteBuffer.wrap(gradientImage.getData());
        _gradientBitmap.copyPixelsFromBuffer(overlayBuffer);

        // Save to file
        OutputStream imageOutput = new FileOutputStream(outputImageFile);
        // PNG is lossless, so the quality value 100 has no effect.
        _gradientBitmap.compress(Bitmap.CompressFormat.PNG, 100, imageOutput);
        imageOutput.close();
    }

    /* Overrides */

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Recycle the gradient bitmap if we have one
        if (_gradientBitmap != null) {
            _gradientBitmap.recycle();
        }
        // Clears the view's reference so it never draws the recycled bitmap.
        _gradientView.setImageBitmap(null);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-make gradient based on new preview layout size
        makeGradientOverlay(w, h);
    }
}
