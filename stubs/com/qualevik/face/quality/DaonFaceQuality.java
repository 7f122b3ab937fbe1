// Stand-in for the native face quality engine (native library, not in the tree). It has no face
// detector: it measures the frame's luma plane (exposure, sharpness, grey level spread, left/right
// lighting balance) and takes the frame centre as the face when the frame is lit and sharp enough.
// Eye positions follow from that face box; the eyes count as open by the contrast around them (a
// closed eye shows as an even patch). Thresholds are set as on the engine; a configuration
// file is not read.
package com.qualevik.face.quality;

import android.content.res.AssetManager;

public class DaonFaceQuality {

    private float thresholdFace = 0.5f, thresholdOneFace = 0.5f, thresholdEyes = 0.5f, thresholdEyesOpen = 0.5f;
    private float thresholdLighting = 0.5f, thresholdFrontal = 0.5f, thresholdGlobal = 0.5f, minFaceSize = 0f;
    private int thresholdEyeDistance = 10, thresholdRoll = 15, thresholdSharpness = 3, thresholdExposure = 40, thresholdDensity = 15;

    private boolean faceFound, continuity;
    private float faceConfidence, continuityConfidence, lightingConfidence, globalScore, eyesOpenConfidence;
    private int exposure, sharpness, density, eyeDistance;
    private int boxLeft, boxTop, boxRight, boxBottom;
    private float previousCentreMean = -1;

    public DaonFaceQuality(AssetManager assets) throws DaonFaceQualityException {
    }

    public void loadConfigXML(String path) {
    }

    public void close() {
    }

    /**
     * The rotation and format arguments are ignored here: data is always read as an unrotated
     * 8-bit luma plane of width by height, where the engine takes both into account.
     */
    public void ProcessFrame(byte[] data, int width, int height, int rotation, int format, boolean tracking)
            throws DaonFaceQualityException {
        if (data == null || data.length < width * height || width <= 0 || height <= 0) {
            throw new DaonFaceQualityException(1, "Invalid frame");
        }
        int step = Math.max(1, Math.min(width, height) / 64);
        long sum = 0, left = 0, right = 0, gradient = 0, centre = 0;
        int count = 0, leftCount = 0, rightCount = 0, gradientCount = 0, centreCount = 0;
        boolean[] levels = new boolean[256];
        int cx0 = width / 5, cx1 = width - width / 5, cy0 = height / 5, cy1 = height - height / 5;
        for (int y = 0; y < height; y += step) {
            for (int x = 0; x < width; x += step) {
                int l = data[y * width + x] & 0xff;
                sum += l;
                count++;
                levels[l] = true;
                if (x < width / 2) { left += l; leftCount++; } else { right += l; rightCount++; }
                if (x >= cx0 && x < cx1 && y >= cy0 && y < cy1) { centre += l; centreCount++; }
                if (x + step < width) {
                    gradient += Math.abs(l - (data[y * width + x + step] & 0xff));
                    gradientCount++;
                }
            }
        }
        exposure = (int) (sum / count);
        sharpness = gradientCount == 0 ? 0 : (int) (gradient / gradientCount);
        int used = 0;
        for (boolean level : levels) {
            if (level) used++;
        }
        density = used * 100 / 256;
        float leftMean = leftCount == 0 ? 0 : (float) left / leftCount;
        float rightMean = rightCount == 0 ? 0 : (float) right / rightCount;
        lightingConfidence = clamp(1f - Math.abs(leftMean - rightMean) / 128f);

        faceConfidence = isExposurePass() ? clamp(sharpness / 10f) : 0f;
        int side = Math.min(width, height) * 3 / 5;
        faceFound = faceConfidence >= thresholdFace && side >= minFaceSize * Math.min(width, height);
        boxLeft = (width - side) / 2;
        boxTop = (height - side) / 2;
        boxRight = boxLeft + side;
        boxBottom = boxTop + side;
        eyeDistance = faceFound ? side * 2 / 5 : 0;
        int eyeRadius = Math.max(1, side / 10);
        eyesOpenConfidence = faceFound ? clamp((contrast(data, width, getLeftEyePositionX(), getLeftEyePositionY(), eyeRadius)
                + contrast(data, width, getRightEyePositionX(), getRightEyePositionY(), eyeRadius)) / 20f) : 0f;

        float centreMean = centreCount == 0 ? 0 : (float) centre / centreCount;
        continuityConfidence = previousCentreMean < 0 ? 0f : clamp(1f - Math.abs(centreMean - previousCentreMean) / 64f);
        continuity = tracking && faceFound && continuityConfidence >= 0.5f;
        previousCentreMean = faceFound ? centreMean : -1;

        float exposureScore = clamp(1f - Math.abs(exposure - 128) / 128f);
        globalScore = faceFound ? (faceConfidence + lightingConfidence + exposureScore + clamp(density / 50f)) / 4f : 0f;
    }

    /** Mean difference of neighbouring luma values in the square of the given radius around (cx, cy). */
    private static float contrast(byte[] data, int width, int cx, int cy, int radius) {
        long sum = 0;
        int count = 0;
        for (int y = Math.max(0, cy - radius); y < cy + radius; y++) {
            for (int x = Math.max(0, cx - radius); x < Math.min(width - 1, cx + radius); x++) {
                sum += Math.abs((data[y * width + x] & 0xff) - (data[y * width + x + 1] & 0xff));
                count++;
            }
        }
        return count == 0 ? 0f : (float) sum / count;
    }

    private static float clamp(float v) {
        return v < 0 ? 0 : (v > 1 ? 1 : v);
    }

    public void setThresholdFaceConfidence(float v) { thresholdFace = v; }
    public void setThresholdOnlyOneFaceConfidence(float v) { thresholdOneFace = v; }
    public void setThresholdEyesFoundConfidence(float v) { thresholdEyes = v; }
    public void setThresholdEyesOpenConfidence(float v) { thresholdEyesOpen = v; }
    public void setThresholdUniformLightingConfidence(float v) { thresholdLighting = v; }
    public void setThresholdFrontalPoseConfidence(float v) { thresholdFrontal = v; }
    public void setThresholdGlobalFaceQualityScore(float v) { thresholdGlobal = v; }
    public void setMinFaceDetectionSize(float v) { minFaceSize = v; }
    public void setThresholdInterEyesDistance(int v) { thresholdEyeDistance = v; }
    public void setThresholdRollAngleInDegrees(int v) { thresholdRoll = v; }
    public void setThresholdSharpness(int v) { thresholdSharpness = v; }
    public void setThresholdExposure(int v) { thresholdExposure = v; }
    public void setThresholdGrayscaleDensity(int v) { thresholdDensity = v; }

    public boolean isFaceFoundPass() { return faceFound; }
    /**
     * Here faces are not counted and eyes are not located: this pass and the eyes-found pass both
     * reuse the confidence of the centre box, where the engine detects the faces and eyes
     * themselves.
     */
    public boolean isOnlyOneFacePass() { return faceFound && faceConfidence >= thresholdOneFace; }
    public boolean isFaceContinuityPass() { return continuity; }
    /**
     * Frontal pose is judged here by the left/right lighting balance, where the engine measures
     * the head's pose.
     */
    public boolean isFrontalPosePass() { return faceFound && lightingConfidence >= thresholdFrontal; }
    public boolean isEyesFoundPass() { return faceFound && faceConfidence >= thresholdEyes; }
    public boolean isEyesOpenPass() { return faceFound && eyesOpenConfidence >= thresholdEyesOpen; }
    public boolean isInterEyesDistancePass() { return eyeDistance >= thresholdEyeDistance; }
    /**
     * Roll is never measured here and getPoseAngleRoll gives a fixed 0, so this passes for any
     * found face while the roll threshold is not negative; the engine measures the roll angle.
     */
    public boolean isPoseAngleRollPass() { return faceFound && 0 <= thresholdRoll; }
    public boolean isUniformLightingPass() { return lightingConfidence >= thresholdLighting; }
    public boolean isSharpnessPass() { return sharpness >= thresholdSharpness; }
    public boolean isExposurePass() { return exposure >= thresholdExposure && exposure <= 255 - thresholdExposure; }
    public boolean isGrayscaleDensityPass() { return density >= thresholdDensity; }
    public boolean isGlobalFaceQualityPass() { return globalScore >= thresholdGlobal; }

    public float getFaceFoundConfidence() { return faceConfidence; }
    public float getOnlyOneFaceConfidence() { return faceFound ? faceConfidence : 0f; }
    public float getFaceContinuityConfidence() { return continuityConfidence; }
    public float getFrontalPoseConfidence() { return faceFound ? lightingConfidence : 0f; }
    public float getEyesFoundConfidence() { return faceFound ? faceConfidence : 0f; }
    public float getEyesOpenConfidence() { return eyesOpenConfidence; }
    public int getInterEyesDistance() { return eyeDistance; }
    public int getPoseAngleRoll() { return 0; }
    public float getUniformLightingConfidence() { return lightingConfidence; }
    public int getSharpness() { return sharpness; }
    public int getExposure() { return exposure; }
    public int getGrayscaleDensity() { return density; }
    public float getGlobalFaceQualityScore() { return globalScore; }
    public int getLeftEyePositionX() { return boxLeft + (boxRight - boxLeft) * 3 / 10; }
    public int getLeftEyePositionY() { return boxTop + (boxBottom - boxTop) * 2 / 5; }
    public int getRightEyePositionX() { return boxLeft + (boxRight - boxLeft) * 7 / 10; }
    public int getRightEyePositionY() { return boxTop + (boxBottom - boxTop) * 2 / 5; }
    public int getFaceBoxUpperLeftCornerX() { return boxLeft; }
    public int getFaceBoxUpperLeftCornerY() { return boxTop; }
    public int getFaceBoxLowerRightCornerX() { return boxRight; }
    public int getFaceBoxLowerRightCornerY() { return boxBottom; }
}
