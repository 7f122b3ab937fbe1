/*
 * Wraps a face-quality library as an analyzer that checks camera frames for face, eye, pose,
 * lighting and image-quality criteria. The constructor maps the camera orientation to a rotation
 * code and starts the library if its class can be loaded. initQuality copies a config XML from
 * assets into app storage and loads it. Every analyze overload funnels into analyzeFrame, which
 * throttles by frameIntervalMs, runs ProcessFrame under lock and packs pass flags, scores, eye
 * points and the face box into a Bundle under "result.*" keys. onConfigurationChanged tunes
 * throttling, tracking and thresholds, while onAnalysisStopped closes the library so the next
 * frame rebuilds it.
 */
package com.qualevik.sdk.face.module.liveness;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;

import com.qualevik.face.quality.DaonFaceQuality;
import com.qualevik.face.quality.DaonFaceQualityException;
import com.qualevik.sdk.face.Config;
import com.qualevik.sdk.face.YUV;
import com.qualevik.sdk.face.module.Analyzer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FaceQualityAnalyzer extends Analyzer {

    public DaonFaceQuality faceQuality;
    public Context context;

    /**
     * Minimum gap between analyzed frames, in milliseconds; 0 analyzes every frame.
     * onConfigurationChanged sets it from a frame rate, e.g. 15 fps gives 1000 / 15 = 66.
     */
    public int frameIntervalMs = 0;
    /**
     * Wall-clock time of the last analysis started by analyzeFrame. The single-image overloads
     * reset it to 0 so their frame always passes the throttle.
     */
    public long lastAnalyzedTime = 0L;
    /**
     * Tracking flag used only by the streaming analyze(YUV, Bundle); it also decides whether
     * "result.liveness.tracker" is written.
     */
    public boolean tracking = true;

    /**
     * Set once initQuality finishes and cleared by onAnalysisStopped, so the first frame after a
     * stop builds a new library object.
     */
    public boolean initialized = false;
    /**
     * Serializes initialization, frame processing and result readout against close() in
     * onAnalysisStopped.
     */
    public final Object lock = new Object();

    // Rotation code passed to the quality library, derived from the camera orientation
    public int rotation = 0;

    public FaceQualityAnalyzer(Context context, int orientation) throws Exception {
        this.context = context;

        // Maps 90 to 2, 180 to 3 and 270 to 1; any other value, including 0, keeps code 0.
        // analyzeFrame handles code 3 by rotating the pixels itself.
        if (orientation == 90) {
            this.rotation = 2;
        } else if (orientation == 180) {
            this.rotation = 3;
        } else if (orientation == 270) {
            this.rotation = 1;
        }

        // When the library class is missing, no library object is created here and only a message
        // is shown.
        if (hasModule()) {
            initQuality();
        } else {
            showModuleNotFoundMessage(context);
        }
    }

    /**
     * Streams asset dirPath/fileName into destinationDirPath under the same name through a 1 KB
     * buffer, creating the directory first. Both streams are closed in finally, and an IOException
     * still reaches the caller.
     */
    private void copyAsset(AssetManager assetManager, String dirPath, String fileName, String destinationDirPath) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            File d = new File(destinationDirPath);
            if (!d.exists())
                d.mkdirs();

            inputStream = assetManager.open(dirPath + File.separator + fileName);
            String newFileName = destinationDirPath + File.separator + fileName;
            outputStream = new FileOutputStream(newFileName);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    /**
     * Returns early while initialized is true. Otherwise it creates a fresh library object, which
     * after a stop replaces the closed one.
     */
    private void initQuality() throws DaonFaceQualityException {
        if (initialized) {
            return;
        }

        AssetManager assetManager = context.getAssets();
        faceQuality = new DaonFaceQuality(assetManager);

        String daonPath = context.getFilesDir().getAbsolutePath() + "/daon";
        String configFile = daonPath + File.separator + "DaonFaceQualityConfig.xml";

        File file = new File(configFile);
        // The config is copied only when absent, so an existing file in app storage is never
        // overwritten.
        if (!file.exists()) {
            try {
                copyAsset(assetManager, "quality", "DaonFaceQualityConfig.xml", daonPath);

            } catch (IOException e) {
                file.delete();
            }
        }

        // A failed copy removes any partial file. The library then runs without loading a config XML, using its
        // own defaults.
        file = new File(configFile);
        if (file.exists()) {
            Log.i("DAON", "Quality: Reading config file: " + configFile);
            faceQuality.loadConfigXML(configFile);
        }

        // Set only after loadConfigXML returns; if loading throws, the flag stays false and the
        // next frame retries with a new object.
        initialized = true;
    }

    @Override
    public void analyze(YUV yuv, Bundle params, AnalyzerCallback callback) {
        // Delegates to startAnalyzer with the frame, parameters and callback.
        startAnalyzer(yuv, params, callback);
    }

    @Override
    public boolean hasModule() {
        try {
            // Probing by name turns a missing dependency into a false result instead of a
            // class-loading failure later.
            Class.forName("com.qualevik.face.quality.DaonFaceQuality");
            return true;

        } catch (ClassNotFoundException e) {
            Log.e("DAON", "Missing dependency: " + e.getLocalizedMessage());

            return false;
        }
    }

    @Override
    public void onAnalysisStopped() {
        synchronized (lock) {
            // Closes only an object that finished initialization; the flag is cleared either way.
            if (initialized && faceQuality != null) {
                faceQuality.close();
            }
            initialized = false;
        }
    }

    @Override
    public void onImageSizeChanged(int width, int height) {
    }

    @Override
    public void onConfigurationChanged(Bundle params) {
        if (params != null) {

            // getInt returns 0 for an absent key, so 0 leaves the current interval alone. A
            // negative rate turns throttling off, and integer division truncates, e.g. 3 fps gives
            // 333 ms.
            int frameRate = params.getInt(Config.QUALITY_FRAME_RATE);
            if (frameRate != 0) {
                if (frameRate > 0) {
                    frameIntervalMs = 1000 / frameRate;
                } else {
                    frameIntervalMs = 0;
                }

                Log.i("DAON", "Quality: Frame rate: " + frameRate);
            }
            // Falls back to the current value when the key is absent.
            this.tracking = params.getBoolean(Config.QUALITY_TRACKING, this.tracking);

            // getFloat and getInt return 0 for absent keys, so only positive values override a
            // threshold. Any exception, including one from a library that was never created, skips
            // every setter after it and is only logged.
            try {
                Float val;

                val = params.getFloat(Config.QUALITY_THRESHOLD_FACE);
                if (val > 0) {
                    faceQuality.setThresholdFaceConfidence(val);
                }

                val = params.getFloat(Config.QUALITY_THRESHOLD_FACE_ONE_ONLY);
                if (val > 0) {
                    faceQuality.setThresholdOnlyOneFaceConfidence(val);
                }

                val = params.getFloat(Config.QUALITY_THRESHOLD_EYES);
                if (val > 0) {
                    faceQuality.setThresholdEyesFoundConfidence(val);
                }

                val = params.getFloat(Config.QUALITY_THRESHOLD_EYES_OPEN);
                if (val > 0) {
                    faceQuality.setThresholdEyesOpenConfidence(val);
                }

                val = params.getFloat(Config.QUALITY_THRESHOLD_LIGHTING);
                if (val > 0) {
                    faceQuality.setThresholdUniformLightingConfidence(val);
                }

                val = params.getFloat(Config.QUALITY_THRESHOLD_FACE_FRONTAL);
                if (val > 0) {
                    faceQuality.setThresholdFrontalPoseConfidence(val);
                }

                val = params.getFloat(Config.QUALITY_THRESHOLD_SCORE);
                if (val > 0) {
                    faceQuality.setThresholdGlobalFaceQualityScore(val);
                }

                val = params.getFloat(Config.QUALITY_THRESHOLD_MIN_FACE_SIZE);
                if (val > 0) {
                    faceQuality.setMinFaceDetectionSize(val);
                }

                int val2;

                val2 = params.getInt(Config.QUALITY_THRESHOLD_EYE_DISTANCE);
                if (val2 > 0) {
                    faceQuality.setThresholdInterEyesDistance(val2);
                }

                val2 = params.getInt(Config.QUALITY_THRESHOLD_FACE_ANGLE);
                if (val2 > 0) {
                    faceQuality.setThresholdRollAngleInDegrees(val2);
                }

                val2 = params.getInt(Config.QUALITY_THRESHOLD_SHARPNESS);
                if (val2 > 0) {
                    faceQuality.setThresholdSharpness(val2);
                }

                val2 = params.getInt(Config.QUALITY_THRESHOLD_EXPOSURE);
                if (val2 > 0) {
                    faceQuality.setThresholdExposure(val2);
                }

                val2 = params.getInt(Config.QUALITY_THRESHOLD_GRAYSCALE_DENSITY);
                if (val2 > 0) {
                    faceQuality.setThresholdGrayscaleDensity(val2);
                }

            } catch (Exception e) {
                Log.d("DAON", "Error setting thresholds: " + e.getLocalizedMessage());
            }

        }
    }

    @Override
    public Bundle analyze(YUV yuv, Bundle params) {
        // An empty frame yields null rather than an empty Bundle.
        if (yuv.isEmpty()) {
            return null;
        }

        Bundle result = analyzeFrame(yuv, tracking);
        // getBoolean returns false for an absent key, so a frame skipped by the throttle, which
        // returns an empty Bundle, also clears the inherited queue, as does a frame with no face.
        if (result.getBoolean("result.face.found") == false) {
            if (queue != null) {
                queue.clear();
            }
        }
        return result;
    }

    @Override
    public Bundle analyze(Bitmap bitmap) {
        //Trigger analysis without frame interval check
        lastAnalyzedTime = 0L;
        // Wraps the bitmap as a YUV frame and analyzes it once without tracking.
        return analyzeFrame(new YUV(bitmap), false);
    }

    @Override
    public Bundle analyze(YUV yuv) {
        //Trigger analysis without frame interval check
        lastAnalyzedTime = 0L;
        return analyzeFrame(yuv, false);
    }

    private Bundle analyzeFrame(YUV yuv, boolean tracking) {
        Bundle result = new Bundle();

        // Compares the frame timestamp with the wall-clock time of the previous analysis. With a
        // 100 ms interval and the last run at 1000, a frame stamped 1050 gives 50 < 100 and gets
        // an empty Bundle.
        if (yuv.getTimestamp() - lastAnalyzedTime < frameIntervalMs) {
            return result;
        }

        // Recorded before processing, so a frame that fails still counts toward the throttle.
        lastAnalyzedTime = System.currentTimeMillis();

        try {
            synchronized (lock) {
                // Rebuilds the library after onAnalysisStopped before processing the frame.
                initQuality();
                // Code 0 passes width and height as they are. Code 3 rotates the pixels 180
                // degrees here and passes rotation 0. Codes 1 and 2 pass the frame with width and
                // height swapped and let the library rotate it.
                if (rotation == 0) {
                    faceQuality.ProcessFrame(yuv.getData(), yuv.getWidth(), yuv.getHeight(), rotation, 0, tracking);

                } else if (rotation == 3) {
                    YUV rotated = yuv.rotate180();
                    faceQuality.ProcessFrame(rotated.getData(), rotated.getWidth(), rotated.getHeight(), 0, 0, tracking);

                } else {
                    faceQuality.ProcessFrame(yuv.getData(), yuv.getHeight(), yuv.getWidth(), rotation, 0, tracking);
                }
                boolean faceFound = faceQuality.isFaceFoundPass();

                result.putBoolean("result.face.found", faceFound);

                result.putBoolean("result.face.found.one", this.faceQuality.isOnlyOneFacePass());
                result.putBoolean("result.face.continuity", this.faceQuality.isFaceContinuityPass());
                // The frontal, eyes-found, eye-distance and roll flags are ANDed with faceFound so
                // they read false without a face; the other flags come straight from the library.
                result.putBoolean("result.face.frontal", faceFound && this.faceQuality.isFrontalPosePass());
                result.putBoolean("result.eyes.found", faceFound && this.faceQuality.isEyesFoundPass());
                // Open eyes are gated by the eyes-found check rather than by faceFound.
                result.putBoolean("result.eyes.open", this.faceQuality.isEyesFoundPass() && this.faceQuality.isEyesOpenPass());
                result.putBoolean("result.eyes.distance", faceFound && this.faceQuality.isInterEyesDistancePass());
                result.putBoolean("result.pose.angle", faceFound && this.faceQuality.isPoseAngleRollPass());
                result.putBoolean("result.lighting", this.faceQuality.isUniformLightingPass());
                result.putBoolean("result.sharpness", this.faceQuality.isSharpnessPass());
                result.putBoolean("result.exposure", this.faceQuality.isExposurePass());
                result.putBoolean("result.grayscale.density", this.faceQuality.isGrayscaleDensityPass());
                result.putBoolean("result.global.quality", this.faceQuality.isGlobalFaceQualityPass());

                result.putFloat("result.face.found.score", this.faceQuality.getFaceFoundConfidence());
                result.putFloat("result.face.found.one.score", this.faceQuality.getOnlyOneFaceConfidence());
                result.putFloat("result.face.continuity.score", this.faceQuality.getFaceContinuityConfidence());
                result.putFloat("result.face.frontal.score", this.faceQuality.getFrontalPoseConfidence());
                result.putFloat("result.eyes.found.score", this.faceQuality.getEyesFoundConfidence());
                result.putFloat("result.eyes.open.score", this.faceQuality.getEyesOpenConfidence());

                // The eye distance is forced to 0 when no face was found; the other scores are
                // reported as the library gives them.
                result.putInt("result.eyes.distance.score", faceFound ? this.faceQuality.getInterEyesDistance() : 0);
                result.putInt("result.pose.angle.score", this.faceQuality.getPoseAngleRoll());
                result.putFloat("result.lighting.score", this.faceQuality.getUniformLightingConfidence());
                result.putInt("result.sharpness.score", this.faceQuality.getSharpness());
                result.putInt("result.exposure.score", this.faceQuality.getExposure());
                result.putInt("result.grayscale.density.score", this.faceQuality.getGrayscaleDensity());
                result.putFloat("result.global.quality.score", this.faceQuality.getGlobalFaceQualityScore());

                if (tracking) {
                    // 1 when face continuity passed, else 0.
                    result.putInt("result.liveness.tracker", this.faceQuality.isFaceContinuityPass() ? 1 : 0);
                }

                // Defaults of (-1, -1) and an empty Rect keep the position and rectangle keys
                // present even when nothing is found.
                Point leftEye = new Point(-1, -1);
                Point rightEye = new Point(-1, -1);
                Rect face = new Rect();
                if (faceFound && faceQuality.isEyesFoundPass()) {
                    int leX = this.faceQuality.getLeftEyePositionX();
                    int leY = this.faceQuality.getLeftEyePositionY();
                    leftEye = new Point(leX, leY);

                    int reX = this.faceQuality.getRightEyePositionX();
                    int reY = this.faceQuality.getRightEyePositionY();
                    rightEye = new Point(reX, reY);
                }

                result.putParcelable("result.eyes.left.position", leftEye);
                result.putParcelable("result.eyes.right.position", rightEye);

                if (faceFound) {
                    // The upper-left and lower-right corners become the left, top, right and
                    // bottom of the Rect.
                    int boxX1 = this.faceQuality.getFaceBoxUpperLeftCornerX();
                    int boxY1 = this.faceQuality.getFaceBoxUpperLeftCornerY();
                    int boxX2 = this.faceQuality.getFaceBoxLowerRightCornerX();
                    int boxY2 = this.faceQuality.getFaceBoxLowerRightCornerY();
                    face = new Rect(boxX1, boxY1, boxX2, boxY2);
                }

                result.putParcelable("result.face.rectangle", face);
            }

        } catch (DaonFaceQualityException e) {
            // Library failures become a code and message in the Bundle instead of being thrown,
            // and keys written before the failure stay in it.
            result.putInt("result.code", e.getErrorCode());
            result.putString("result.message", e.getMessage());

        } catch (Error e) {
            // Errors, such as a failure to load the library, are reported with a message only and
            // no code.
            result.putString("result.message", e.getMessage());
        }

        return result;
    }

    @Override
    public String getName() {
        // Identifies this analyzer as "quality".
        return "quality";
    }
}
