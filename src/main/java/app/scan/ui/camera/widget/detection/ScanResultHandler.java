/*
 * createView makes the PointsView in the camera view's context; showPoints, clear and
 * setOrientation change the shared state and ask that view to redraw, and onDraw reads the current
 * points array each time. Calls made before createView only store their values.
 */
package app.scan.ui.camera.widget.detection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

import com.microblink.metadata.detection.points.DisplayablePointsDetection;
import com.microblink.view.recognition.RecognizerRunnerView;

import app.scan.metadata.MetadataCallbacks;
import lib.scan.ui.progress.ProgressAnimation;

/**
 * Shows the points that a scan detects as dots over the camera view, until they are cleared.
 */
public class ScanResultHandler {
    public final ProgressAnimation animation;
    public PointsView view;
    /**
     * Starts empty, so a view drawn before any detection shows no dots.
     */
    public PointF[] points = new PointF[0];
    public int orientation;

    public ScanResultHandler(ProgressAnimation animation) {
        this.animation = animation;
    }

    public View createView(RecognizerRunnerView runnerView, MetadataCallbacks callbacks) {
        view = new PointsView(runnerView.getContext());
        return view;
    }

    public void showPoints(DisplayablePointsDetection detection) {
        points = detection.points;
        redraw();
    }

    public void clear() {
        points = new PointF[0];
        redraw();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        redraw();
    }

    private void redraw() {
        // postInvalidate may be called from any thread and schedules onDraw on the view's UI
        // thread.
        if (view != null) view.postInvalidate();
    }

    /** Draws the points; they are given as fractions of the view's width and height. */
    public class PointsView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public PointsView(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Four density-independent pixels, so at density 3 the radius is 12 px.
            float radius = 4 * getResources().getDisplayMetrics().density;
            for (PointF point : points) {
                // A point at (0.5, 0.25) in a 1080 by 1920 view lands at (540, 480).
                canvas.drawCircle(point.x * getWidth(), point.y * getHeight(), radius, paint);
            }
        }
    }
}
