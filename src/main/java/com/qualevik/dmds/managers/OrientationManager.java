package com.qualevik.dmds.managers;

import android.content.Context;
import android.view.OrientationEventListener;

import com.qualevik.dmds.models.DMDSOrientation;

/**
 * The type Orientation manager.
 */
public class OrientationManager extends OrientationEventListener {

    public DMDSOrientation screenOrientation = null;
    public OrientationListener listener;

    /**
     * Instantiates a new Orientation manager.
     *
     * @param context the context
     */
    public OrientationManager(Context context) {
        super(context);
    }

    /**
     * Instantiates a new Orientation manager.
     *
     * @param context the context
     * @param rate    the rate
     */
    public OrientationManager(Context context, int rate) {
        super(context, rate);
    }

    public OrientationManager(Context context, int rate, OrientationListener listener) {
        super(context, rate);
        setListener(listener);
    }

    @Override
    public void onOrientationChanged(int orientation) {

        // The platform passes ORIENTATION_UNKNOWN (-1) when the device is flat, so the last
        // orientation is kept.
        if (orientation == -1) {
            return;
        }

        DMDSOrientation tempOrientation;

        // The bounds overlap at 140, 220 and 300, but the first matching branch wins. For example,
        // 140 maps to landscape left. Values from 301 through 59, wrapping past 0, are portrait.
        if (orientation >= 60 && orientation <= 140)
            tempOrientation = DMDSOrientation.DMDS_ORIENTATION_LANDSCAPE_LEFT;
        else if (orientation >= 140 && orientation <= 220)
            tempOrientation = DMDSOrientation.DMDS_ORIENTATION_PORTRAIT_UPSIDE;
        else if (orientation >= 220 && orientation <= 300)
            tempOrientation = DMDSOrientation.DMDS_ORIENTATION_LANDSCAPE_RIGHT;
        else
            tempOrientation = DMDSOrientation.DMDS_ORIENTATION_PORTRAIT;

        // The listener is told only when the bucket changes, not for every sensor reading. The
        // first valid reading always fires, because screenOrientation starts as null.
        if (tempOrientation != screenOrientation) {
            screenOrientation = tempOrientation;
            if (this.listener != null) {
                this.listener.onOrientationChange(screenOrientation);
            }
        }
    }

    /**
     * Sets listener.
     *
     * @param listener the listener
     */
    public void setListener(OrientationListener listener) {
        this.listener = listener;
    }

    /**
     * The interface Orientation listener.
     */
    public interface OrientationListener {
        /**
         * On orientation change.
         *
         * @param orientation the orientation
         */
        void onOrientationChange(DMDSOrientation orientation);
    }
}
