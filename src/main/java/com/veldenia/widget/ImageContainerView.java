/*
 * Displays frames handed over as ImageContainer objects. setImageContainer copies each frame's
 * bytes into a reusable buffer, allocating it from the first container's descriptor. It then posts
 * message 0 to a main-looper Handler, whose handleMessage copies the buffer into an ARGB_8888
 * bitmap and shows it, mirrored if setMirrored asked for it. Both copies hold the view's lock and
 * rewind to the buffer's mark, so the position is back at 0 before the next write or read.
 */
package com.veldenia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.veldenia.smma.ImageContainer;
import com.veldenia.smma.ImageDescriptor;

import java.nio.ByteBuffer;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageContainerView extends AppCompatImageView implements Handler.Callback {

    /**
     * Four bytes per pixel, matching the ARGB_8888 bitmap the buffer is copied into.
     */
    public static final int numPreviewChannels = 4;

    public Bitmap previewBmp;
    public ByteBuffer previewBuffer;
    public byte[] previewBytes;

    public Matrix previewMatrix;

    public Handler previewHandler;

    public ImageContainerView(Context context) {
        this(context, null);
    }

    public ImageContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Preview
        previewHandler = new Handler(Looper.getMainLooper(), this);
    }

    /* Preview */

    public void allocPreviewBuffer(int numCols, int numRows) {
        previewBuffer = ByteBuffer.allocate(numCols * numRows * numPreviewChannels);
        // The mark is at position 0, so each reset() after a put or a copy rewinds to the start.
        previewBuffer.mark();
        previewBytes = previewBuffer.array();
        previewBmp = Bitmap.createBitmap(numCols, numRows, Bitmap.Config.ARGB_8888);
    }

    @Override
    public boolean handleMessage(Message msg) {

        if (msg.what == 0) {
            // Got a frame preview
            // Copy to bitmap
            synchronized (this) {
                // Holding the lock keeps a concurrent setImageContainer put from changing the
                // bytes while they are copied; the copy advances the position, which reset()
                // undoes.
                previewBmp.copyPixelsFromBuffer(previewBuffer);
                previewBuffer.reset();
            }

            // Apply transformation to view
            Bitmap previewOrientedBitmap = Bitmap.createBitmap(previewBmp, 0, 0,
                    previewBmp.getWidth(), previewBmp.getHeight(), previewMatrix, previewMatrix != null);
            // The bitmap built from previewBmp with previewMatrix is what gets shown; filtering is
            // requested only when a matrix is set.
            setImageBitmap(previewOrientedBitmap);
        }
        // Returning false lets the Handler's own handleMessage run after this one.
        return false;
    }

    public static Matrix makeMirrorMatrix() {
        Matrix matrix = new Matrix();
        // A negative x scale flips the image left to right.
        matrix.preScale(-1.0f, 1.0f);
        return matrix;
    }

    public void setImageContainer(ImageContainer container) {
        // Alloc buffer as needed
        if (previewBytes == null) {
            ImageDescriptor desc = container.getImageDescriptor();
            allocPreviewBuffer(desc.getCols(), desc.getRows());
        }

        synchronized (this) {
            // The container's data must fit in the capacity from the first allocation, or put
            // throws BufferOverflowException.
            previewBuffer.put(container.getData());
            previewBuffer.reset();
        }

        // The frame is drawn on the main looper, so this method can be called from another thread.
        previewHandler.sendMessage(previewHandler.obtainMessage(0));
    }

    /**
     * The choice is read in handleMessage, so it applies from the next frame drawn.
     */
    public void setMirrored(boolean mirrored) {
        if(mirrored) {
            previewMatrix = makeMirrorMatrix();
        } else {
            previewMatrix = null;
        }
    }
}
