// Stand-in for the native 3D face liveness engine (native library, not in the tree). It has no
// face model: a preview frame passes when it is lit, and the liveness score of the recorded frames
// is how much their brightness changed while the phone moved (a flat, still picture scores low).
package com.qualevik.face.liveness3d;

import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.List;

public class DaonFaceLiveness3D {

    private final List<Double> frameMeans = new ArrayList<>();
    private double previewMean;
    private double score;
    private int continuity = 5;

    public DaonFaceLiveness3D(AssetManager assets) throws DaonFaceLiveness3DException {
    }

    public void setNativeRotation(int rotation) { }
    public void setUprightFrameWidth(long width) { }
    public void setUprightFrameHeight(long height) { }
    public void setNativeColorSpace(int colorSpace) { }
    public void setDevicePlatform(int platform) { }
    public void setPositioningConstraintStartTiltAngleMiddle(double angle) { }
    public void setPositioningConstraintStartTiltAngleInterval(double angle) { }
    public void setPositioningConstraintEndTiltAngleMiddle(double angle) { }
    public void setPositioningConstraintEndTiltAngleInterval(double angle) { }

    public void setContinuity(int continuity) {
        this.continuity = continuity;
    }

    private static double mean(byte[] rgba) {
        long sum = 0;
        int count = 0;
        for (int i = 0; i + 2 < rgba.length; i += 16) {
            sum += (rgba[i] & 0xff) + (rgba[i + 1] & 0xff) + (rgba[i + 2] & 0xff);
            count += 3;
        }
        return count == 0 ? 0 : (double) sum / count;
    }

    public void queryPreviewFrameData(byte[] frame, long timestamp, int mode) throws DaonFaceLiveness3DException {
        previewMean = mean(frame);
    }

    public boolean getPreviewFaceDetectionPass() {
        return previewMean > 40 && previewMean < 215;
    }

    public boolean getPreviewFaceCenteredPass() {
        return getPreviewFaceDetectionPass();
    }

    /** -1: too far, 1: too close, 0: at the right distance. */
    public int getPreviewFaceDistanceFeedback() {
        // Always 0 here, so the frame never reads as too far or too close; the engine derives this
        // from the face it finds.
        return 0;
    }

    public void appendNewFrameData(byte[] frame, double sx, double sy, double sz, long timestamp, boolean last)
            throws DaonFaceLiveness3DException {
        frameMeans.add(mean(frame));
    }

    /** 0 when assessed; 2 when too few frames were recorded. */
    public int doLivenessAssessment() throws DaonFaceLiveness3DException {
        if (frameMeans.size() < 2) {
            return 2;
        }
        double change = 0;
        for (int i = 1; i < frameMeans.size(); i++) {
            change += Math.abs(frameMeans.get(i) - frameMeans.get(i - 1));
        }
        score = Math.min(1.0, change / (frameMeans.size() - 1) / 4.0);
        return 0;
    }

    public double getScoreLiveness() {
        return score;
    }

    public byte[] createTemplate(int quality) {
        // The quality argument is ignored and the bytes are brightness means, not an engine
        // template: 8 recorded frames with continuity 5 give the rounded means of the first 5.
        byte[] template = new byte[Math.min(frameMeans.size(), Math.max(continuity, 1))];
        for (int i = 0; i < template.length; i++) {
            template[i] = (byte) Math.round(frameMeans.get(i));
        }
        return template;
    }

    public void clearFrameData() {
        frameMeans.clear();
    }

    public void close() {
        frameMeans.clear();
    }
}
