/*
 * Finds faces in a document image with a shared face engine and hands the highest-scoring one back
 * through a callback. extractFace skips requests while a shared busy flag is set and rejects null
 * images. It then runs startFaceExtraction on a private background thread when called from the UI
 * thread, or directly on the caller's thread otherwise. startFaceExtraction scores every detected
 * face, builds a DMDSFace holding the best face's image and quality measures, and posts success or
 * failure to the main thread. stopWorkAndDestroy stops and drops the engine and ends the
 * background thread.
 */
package com.qualevik.dmds.utils.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.qualevik.dmds.models.DMDSFace;
import com.qualevik.dmds.models.DMDSOptions;
import com.qualevik.dmds.utils.AppLogger;
import com.qualevik.dmds.utils.DMDSUtilities;
import com.qualevik.sdk.face.BitmapTools;
import com.qualevik.sdk.face.DaonFace;
import com.qualevik.sdk.face.QualityResult;
import com.qualevik.sdk.face.Result;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class FaceExtractorImpl implements FaceExtractor {

    public static final String TAG = FaceExtractorImpl.class.getSimpleName();
    /**
     * Static, so every instance shares one engine; each constructor replaces it, and
     * stopWorkAndDestroy on any instance clears it for all of them.
     */
    public static DaonFace daonFace;
    /**
     * Busy flag shared by all instances and replaced by a fresh false flag in each constructor;
     * extractFace drops requests while it is true.
     */
    public static AtomicBoolean isProcessing;
    /**
     * Background thread and its handler; extraction requests posted from the UI thread run here
     * one after another.
     */
    public HandlerThread bgndHandlerThread;

    public Handler bgndHandler;
    /**
     * Main-looper handler that delivers every extraction result to the callback.
     */
    public final Handler uiHandler;

    /**
     * Best face of the latest extraction, reset to null when each extraction starts.
     */
    public DMDSFace faceResult;

    /**
     * Highest quality score seen during the current extraction; it is reset to 0 at each start, so
     * only a face scoring above 0 can be chosen.
     */
    public static float bestScore = 0.0f;

    /**
     * When a template string is given, its bytes in the platform default charset reach the engine
     * as a stream; otherwise the engine is built from options alone. Both paths enable the quality
     * and device-position options. The background thread has to be started before its looper can
     * be handed to the handler.
     */
    public FaceExtractorImpl(Context requestContext, String lastSeenTemplateData) {
        if(!TextUtils.isEmpty(lastSeenTemplateData)) {
            InputStream inputStreamTemplate = new ByteArrayInputStream(lastSeenTemplateData.getBytes());
            daonFace = new DaonFace(
                    requestContext,
                    (DaonFace.OPTION_QUALITY | DaonFace.OPTION_DEVICE_POSITION),
                    inputStreamTemplate);
        } else
            daonFace = new DaonFace(requestContext, (DaonFace.OPTION_QUALITY | DaonFace.OPTION_DEVICE_POSITION));
        isProcessing = new AtomicBoolean(false);
        bgndHandlerThread = new HandlerThread(TAG);
        bgndHandlerThread.start();
        bgndHandler = new Handler(bgndHandlerThread.getLooper());
        uiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns a cropped, scored face only when the engine finds a face whose score is strictly
     * above the threshold and whose box is usable. It returns null when there is no engine, no
     * face, a score at or below the threshold, or a zero-sized box.
     */
    private DMDSFace analyzeImage(Bitmap image, float accuracyThreshold) {
        if (daonFace == null) {
            return null;
        }
        Result result = daonFace.analyze(image);

        DMDSFace face = null;

        if (result.getQualityResult().hasFace()) {
            if (Float.compare(result.getQualityResult().getScore(), accuracyThreshold) > 0) {
                face = new DMDSFace();

                // The box is widened and clamped before cropping so that the crop includes some
                // surroundings of the face.
                Rect faceRect = extendFacePosition(result.getRecognitionResult().getFaceRectangle(), image.getWidth(), image.getHeight());
                if(faceRect != null) {
                    face.setFaceImage(BitmapTools.crop(image, faceRect));
                } else {
                    AppLogger.e(TAG, "Ignore face detection due to invalid face coordinates");
                    return null;
                }

                face.setQualityScore(result.getQualityResult().getScore());
                face.setQualityMeasures(buildQualityMap(result.getQualityResult()));

                AppLogger.d(TAG, String.format(Locale.getDefault(), "Request %s - face found with quality score %s", Integer.toHexString(result.hashCode()), result.getQualityResult().getScore()));
            } else {
                AppLogger.d(TAG, String.format(Locale.getDefault(), "Request %s - threshold not met [%.2f vs %.2f]", Integer.toHexString(result.hashCode()), result.getQualityResult().getScore(), accuracyThreshold));
            }
        } else {
            AppLogger.d(TAG, String.format(Locale.getDefault(), "Request %s - failed to find face", Integer.toHexString(result.hashCode())));
        }
        return face;
    }

    /**
     * Runs analyzeImage on each segment and keeps the highest-scoring face; a later segment wins
     * only with a strictly higher score, so ties keep the earlier one. A null list, an empty list,
     * or a list where no segment passes yields null.
     */
    private DMDSFace analyzeSegments(List<Bitmap> segments, float accuracyThreshold) {
        if (segments == null) {
            return null;
        }
        DMDSFace bestFace = null;
        for (Bitmap segment : segments) {
            DMDSFace newFace = analyzeImage(segment, accuracyThreshold);
            if (newFace != null && (bestFace == null || bestFace.getQualityScore() < newFace.getQualityScore())) {
                bestFace = newFace;
            }
        }
        return bestFace;
    }

    /**
     * Copies the engine's quality bundle into string values under readable names: the first five
     * are read as floats, the next five as ints, and the overall score comes last. A null result
     * gives an empty map, and a key missing from the Bundle reads as 0.
     */
    private Map<String, String> buildQualityMap(QualityResult result) {
        HashMap<String, String> map = new HashMap<>();

        if (result != null) {
            map.put("FaceFoundConfidence", String.valueOf(result.getBundle().getFloat("result.face.found.score")));
            map.put("EyesFoundConfidence", String.valueOf(result.getBundle().getFloat("result.eyes.found.score")));
            map.put("EyesOpenConfidence", String.valueOf(result.getBundle().getFloat("result.eyes.open.score")));
            map.put("UniformLightingConfidence", String.valueOf(result.getBundle().getFloat("result.lighting.score")));
            map.put("FaceFrontalConfidence", String.valueOf(result.getBundle().getFloat("result.face.frontal.score")));
            map.put("EyeDistance", String.valueOf(result.getBundle().getInt("result.eyes.distance.score")));
            map.put("PoseAngle", String.valueOf(result.getBundle().getInt("result.pose.angle.score")));
            map.put("Sharpness", String.valueOf(result.getBundle().getInt("result.sharpness.score")));
            map.put("Exposure", String.valueOf(result.getBundle().getInt("result.exposure.score")));
            map.put("GrayscaleDensity", String.valueOf(result.getBundle().getInt("result.grayscale.density.score")));
            map.put("GlobalScore", String.valueOf(result.getScore()));
        }

        return map;
    }

    /**
     * Widens the box by a quarter of its size on each side, raises its top by a fifth of the
     * widened height, then clamps it to the image; the passed Rect is changed in place and
     * returned. Example: a 100x100 box at (200,200)-(300,300) becomes (175,175)-(325,325), then
     * its top moves up by 30 to 145.
     */
    private Rect extendFacePosition(Rect faceRect, int imageWidth, int imageHeight) {
        // A zero width or height means there is no usable box, so the caller drops the face.
        if(faceRect.width() == 0 || faceRect.height() == 0) {
            AppLogger.e(TAG, "Invalid face coordinates");
            return null;
        }

        faceRect.inset(((int)(faceRect.width() * 0.25)) * -1, ((int)(faceRect.height() * 0.25)) * -1);
        faceRect.top = faceRect.top - (int)(faceRect.height() * 0.2);

        // Each side is clamped on its own, after the top shift, so that shift cannot leave the top
        // above the image.
        if(faceRect.right > imageWidth) {
            AppLogger.e(TAG, "Correct right");
            faceRect.right = imageWidth;
        }
        if(faceRect.left < 0) {
            AppLogger.e(TAG, "Correct left");
            faceRect.left = 0;
        }
        if(faceRect.top < 0) {
            AppLogger.e(TAG, "Correct top");
            faceRect.top = 0;
        }
        if(faceRect.bottom > imageHeight) {
            AppLogger.e(TAG, "Correct height");
            faceRect.bottom = imageHeight;
        }

        return faceRect;
    }


    /**
     * Cuts the image into getSegmentCount strips along its longer side, with neighbours
     * overlapping by getOverlapPercent taken as a fraction of that side. The first strip extends
     * forward by the full overlap and the last extends backward by the full overlap, while middle
     * strips take half on each side. Example with 3 strips, overlap 0.1 and width 900: the strips
     * span 0-390, 255-645 and 510-899.
     */
    private List<Bitmap> splitDocumentImage(Bitmap image, DMDSOptions options) {
        List<Bitmap> segments = new ArrayList<>();
        double segmentLength = 1.0 / options.getSegmentCount();
        // Wider than tall: split along x, with each strip keeping the full height.
        if (image.getWidth() > image.getHeight()) {
            int topY = image.getHeight();
            int leftX, rightX;
            for (int i = 0; i < options.getSegmentCount(); i ++) {
                leftX = i == 0 ? 0 :
                        i == (options.getSegmentCount() - 1) ?
                                (int) (image.getWidth() * (i * segmentLength - options.getOverlapPercent())) :
                                (int) (image.getWidth() * (i * segmentLength - options.getOverlapPercent() / 2));
                rightX = i == 0 ?
                        (int) (image.getWidth() * (segmentLength + options.getOverlapPercent())) :
                        i == (options.getSegmentCount() - 1) ?
                                image.getWidth() - 1 :
                                (int) (image.getWidth() * ((i + 1) * segmentLength + options.getOverlapPercent() / 2));
                Rect region = new Rect(leftX, 1, rightX, topY);
                segments.add(BitmapTools.crop(image, region));
            }
        } else {
            // Taller than wide, or square: split along y, with each strip keeping the full width.
            int rightX = image.getWidth();
            int topY, bottomY;
            for (int i = 0; i < options.getSegmentCount(); i ++) {
                topY = i == 0 ? 0 :
                        i == (options.getSegmentCount() - 1) ?
                                (int) (image.getHeight() * (i * segmentLength - options.getOverlapPercent())) :
                                (int) (image.getHeight() * (i * segmentLength - options.getOverlapPercent() / 2));
                bottomY = i == 0 ?
                        (int) (image.getHeight() * (segmentLength + options.getOverlapPercent())) :
                        i == (options.getSegmentCount() - 1) ?
                                image.getHeight() - 1 :
                                (int) (image.getHeight() * ((i + 1) * segmentLength + options.getOverlapPercent() / 2));
                Rect region = new Rect(1, topY, rightX, bottomY);
                segments.add(BitmapTools.crop(image, region));
            }
        }
        return segments;
    }

    /**
     * Runs on the background thread or on the caller's thread and keeps the busy flag set through
     * the engine call and the scoring loop. faceResult is rebuilt whenever a strictly higher score
     * appears, so at the end it holds the best face's bitmap, score and quality map. With no
     * engine the face list is empty and failure is reported.
     */
    private void startFaceExtraction(Bitmap docImage, FaceExtractorResult resultCallback) {
        isProcessing.set(true);
        bestScore = 0.0f;
        faceResult = null;
        // The engine is read once into a local, so stopWorkAndDestroy clearing the static field
        // cannot null it between the check and the call.
        DaonFace engine = daonFace;
        List<DaonFace.Face> tempResults = engine != null ? engine.analyzeFaces(docImage) : new ArrayList<DaonFace.Face>();
        for(DaonFace.Face fRes : tempResults) {
            if(fRes.getQuality().getScore() > bestScore) {
                bestScore = fRes.getQuality().getScore();
                faceResult = new DMDSFace();
                faceResult.setFaceImage(fRes.getBitmap());
                faceResult.setQualityScore(fRes.getQuality().getScore());
                faceResult.setQualityMeasures(buildQualityMap(fRes.getQuality()));
            }
        }

        // always call result on main thread
        final DMDSFace result = faceResult;
        uiHandler.post(new Runnable() {
            public void run() {
                // The result is captured before posting, so a new extraction started before
                // then cannot replace it.
                if (result != null) {
                    resultCallback.onSuccess(result);
                } else {
                    resultCallback.onFailure();
                }
            }
        });
        // The busy flag clears once the result is posted rather than after the callback has run,
        // so a new request can start before the callback fires.
        isProcessing.set(false);
    }

    /**
     * A request arriving while another is in progress is dropped with no callback at all. A null
     * image fails at once on the caller's thread. From the UI thread the work is queued to the
     * background thread; from any other thread it runs before this method returns, though the
     * callback still arrives later on the main thread.
     */
    public void extractFace(final Bitmap docImage, final FaceExtractorResult resultCallback) {
        if(isProcessing.get()) {
            AppLogger.d(TAG, "Skip this request!");
            return;
        }

        if(docImage == null) {
            resultCallback.onFailure();
            AppLogger.e(TAG, "Request for null object!");
            return;
        }
        if (DMDSUtilities.isUiThread()) {
            bgndHandler.post(new Runnable() {
                public void run() {
                    startFaceExtraction(docImage, resultCallback);
                }
            });
        } else {
            startFaceExtraction(docImage, resultCallback);
        }
    }


    /**
     * Stops the engine, clears the shared engine and busy flag, and ends the background thread
     * after the messages already due on it are handled.
     */
    public void stopWorkAndDestroy() {
        // After this, the engine is null and an extraction still queued reports failure.
        if (daonFace != null) {
            daonFace.stop();
            daonFace = null;
        }
        isProcessing.set(false);
        bgndHandlerThread.quitSafely();
    }
}
