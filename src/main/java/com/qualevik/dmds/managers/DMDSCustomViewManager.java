package com.qualevik.dmds.managers;

import android.graphics.Point;
import android.view.View;

import com.qualevik.dmds.models.DMDSDefaultUiOptions;
import com.qualevik.dmds.models.DMDSOptions;
import com.qualevik.dmds.models.DMDSQuadrangle;
import com.qualevik.dmds.models.DMDSRect;
import com.qualevik.dmds.models.ScanProgress;
import com.microblink.view.recognition.RecognizerRunnerView;

/**
 * View manager for apps that draw their own scanning UI. Nearly every UI callback is a no-op, and
 * only the scan size, the orientation and the scan rectangle are tracked.
 */
public class DMDSCustomViewManager extends DMDSViewManager {

    public final String TAG = DMDSCustomViewManager.class.getSimpleName();
    public DMDSQuadrangle scanningRegionQuad;

    public DMDSCustomViewManager(View parentView, RecognizerRunnerView recognizerViews) {
        super(parentView, recognizerViews);
    }

    @Override
    public void soundNotification() {

    }

    @Override
    public void updateScanBorderState(ScanProgress scanProgress) {

    }

    @Override
    public void resetView() {

    }

    @Override
    public View buildDmdsDefaultView() {
        return parentView;
    }

    @Override
    public void setScanOptions(DMDSOptions scanOptions) {

    }

    @Override
    public void setScanDetectionBoundaryVisible(int visibility) {

    }

    @Override
    public void setUIOptions(DMDSDefaultUiOptions dmdsDefaultUIOptions) {

    }

    @Override
    public void onOrientatingChange(int width, int height, boolean isFrontCamera) {
        // Width is always the shorter side and height the longer, whatever order the caller
        // passes, so relative rectangles map onto a portrait frame. Example: 1920x1080 gives
        // scanWidth 1080 and scanHeight 1920.
        scanWidth = Math.min(width, height);
        scanHeight = Math.max(width, height);

        //take the orientation from the recognizer view
        scanViewOrientation = recognizerView.getCurrentOrientation();
    }

    @Override
    public void setNotifErrorMsgText(String textMsg, boolean isError) {

    }

    @Override
    public void setNotifMsgText(String textMsg) {

    }

    @Override
    public void resetMrzZone() {

    }

    @Override
    public void setFlashLightBtnVisibility(int visibility) {

    }

    @Override
    public void setMenuHeight(float height) {

    }

    @Override
    public void restartViewManager() {

    }

    @Override
    public DMDSQuadrangle getScanRectangle() {
        // Stays null until setScanRectangle has been called.
        return scanningRegionQuad;
    }

    /**
     * Converts a rectangle given as fractions of the scan size into pixel corners. Call it after
     * onOrientatingChange, because scanWidth and scanHeight must already be set.
     */
    @Override
    public void setScanRectangle(DMDSRect remoteRectangle) {
        //convert the relative rectangle received
        //to a rect with points coordinate

        int topLeftX = (int) (remoteRectangle.getLeft() * scanWidth);
        // Edges are derived as left+width and top+height, each scaled separately and then
        // truncated to int. Example: left 0.1, width 0.8, scanWidth 1080 gives x from 108 to 972.
        int topLeftY = (int) (remoteRectangle.getTop() * scanHeight);

        int topRightX = (int) (remoteRectangle.getLeft() * scanWidth + remoteRectangle.getWidth() * scanWidth);
        int topRightY = (int) (remoteRectangle.getTop() * scanHeight);

        int bottomLeftX = (int) (remoteRectangle.getLeft() * scanWidth);
        int bottomLeftY = (int) (remoteRectangle.getTop() * scanHeight + remoteRectangle.getHeight() * scanHeight);

        int bottomRightX = (int) (remoteRectangle.getLeft() * scanWidth + remoteRectangle.getWidth() * scanWidth);
        int bottomRightY = (int) (remoteRectangle.getTop() * scanHeight + remoteRectangle.getHeight() * scanHeight);

        Point topLeftPoint = new Point(topLeftX, topLeftY);
        Point topRightPoint = new Point(topRightX, topRightY);
        Point bottomLeftPoint = new Point(bottomLeftX, bottomLeftY);
        Point bottomRightPoint = new Point(bottomRightX, bottomRightY);

        // The corners are passed in the order top-left, top-right, bottom-left, bottom-right.
        scanningRegionQuad = new DMDSQuadrangle(topLeftPoint, topRightPoint, bottomLeftPoint, bottomRightPoint);

    }

    @Override
    public void setDetectionRegion(DMDSQuadrangle document) {
        //do nothing
    }
}
