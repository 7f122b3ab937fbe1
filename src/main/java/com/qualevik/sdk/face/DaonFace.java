/*
 * Puts a face matcher and up to two frame analyzers behind one object. A preview frame goes to the
 * quality analyzer with a copy of the stored configuration, and its result comes back through
 * onAnalysisComplete. There combine adds tracking, device position and blink/passive liveness
 * state, the 3D liveness analysis may be merged in, and the result is posted to the caller's
 * AnalysisCallback on the main looper. Without a quality analyzer the frame is combined with an
 * empty result at once. stop ends a session by dropping the callback and resetting the tracking
 * state.
 */
package com.qualevik.sdk.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qualevik.face.authentication.DaonFaceV3;
import com.qualevik.sdk.face.module.Analyzer;
import com.qualevik.sdk.face.module.liveness.FaceQualityAnalyzer;
import com.qualevik.sdk.face.module.liveness.Liveness3DAnalyzer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The face engine: analyses camera frames (quality, device position, liveness) with the analyzers
 * its options switch on, and enrols, recognises and matches faces with the face matcher. Frame
 * results go to the AnalysisCallback on the main thread.
 */
public class DaonFace implements Analyzer.AnalyzerCallback {

    /**
     * Option bits are or-ed together, e.g. OPTION_QUALITY | OPTION_LIVENESS_BLINK is 17; combine
     * tests each bit with a mask.
     */
    public static final int OPTION_NONE = 0;
    public static final int OPTION_QUALITY = 1;
    public static final int OPTION_DEVICE_POSITION = 1 << 1;
    public static final int OPTION_RECOGNITION = 1 << 2;
    public static final int OPTION_LIVENESS = 1 << 3;
    public static final int OPTION_LIVENESS_BLINK = 1 << 4;
    public static final int OPTION_LIVENESS_HMD = 1 << 5;
    public static final int OPTION_LIVENESS_3D = 1 << 6;
    public static final int OPTION_LIVENESS_3D_SPOOF = 1 << 7;

    /** Frames tracked in a row after which passive liveness is reported. */
    public static final int PASSIVE_FRAMES = 5;

    public interface AnalysisCallback {
        void onAnalysisResult(YUV yuv, Result result);

        void onAnalysisError(String error);

        void onAnalysisData(Bundle data);
    }

    /** A face found in a picture, with its quality. */
    public static class Face {
        public final Bitmap bitmap;
        public final QualityResult quality;

        public Face(Bitmap bitmap, QualityResult quality) {
            this.bitmap = bitmap;
            this.quality = quality;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public QualityResult getQuality() {
            return quality;
        }
    }

    public final Context context;
    public final DaonFaceV3 matcher;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * All settings received so far, merged; each frame analysis gets a copy of it.
     */
    public final Bundle configuration = new Bundle();
    public int options;
    /**
     * Used only by analyze(byte[]) to wrap raw preview bytes, so setImageSize must come first.
     */
    public int imageWidth, imageHeight;
    public FaceQualityAnalyzer quality;
    public Liveness3DAnalyzer liveness3D;
    public AnalysisCallback callback;
    /**
     * Count of consecutive frames with a face, kept across calls by combine; zero after a frame
     * without a face or after stop.
     */
    public int trackedFrames;
    /**
     * Whether the last tracked frame had its eyes below the blink threshold; a blink is an open
     * frame that follows such a frame.
     */
    public boolean eyesClosed;

    public DaonFace(Context context, int options) {
        this(context, options, null);
    }

    public DaonFace(Context context, int options, InputStream licence) {
        this.context = context;
        this.matcher = licence == null ? new DaonFaceV3(context) : new DaonFaceV3(context, licence);
        setOptions(options);
    }

    public void setOptions(int options) {
        this.options = options;
        try {
            // Analyzers are only ever created here, never removed: clearing a bit later leaves an
            // existing analyzer in use, while combine follows the new bits. A new analyzer gets
            // the whole stored configuration.
            if ((options & OPTION_QUALITY) != 0 && quality == null) {
                quality = new FaceQualityAnalyzer(context, 0);
                quality.onConfigurationChanged(configuration);
            }
        } catch (Exception e) {
            Log.e("DAON", "Face quality analysis is not available.", e);
        }
        // Creating the 3D analyzer is not inside the try, so an exception here leaves setOptions
        // and the constructor.
        if ((options & OPTION_LIVENESS_3D) != 0 && liveness3D == null) {
            liveness3D = new Liveness3DAnalyzer(context, 0);
            liveness3D.onConfigurationChanged(configuration);
        }
    }

    public void setConfiguration(Bundle config) {
        if (config == null) {
            return;
        }
        // Later values replace earlier ones under the same key, and keys missing from config keep
        // their old value. Existing analyzers get only the new keys; analyzers created later get
        // the merged set.
        configuration.putAll(config);
        if (quality != null) {
            quality.onConfigurationChanged(config);
        }
        if (liveness3D != null) {
            liveness3D.onConfigurationChanged(config);
        }
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        if (quality != null) {
            quality.onImageSizeChanged(width, height);
        }
        if (liveness3D != null) {
            liveness3D.onImageSizeChanged(width, height);
        }
    }

    /** Analyses a preview frame of the size set with setImageSize. */
    public void analyze(byte[] data, AnalysisCallback callback) {
        analyze(new YUV(data, imageWidth, imageHeight), callback);
    }

    public void analyze(YUV yuv, AnalysisCallback callback) {
        // The latest callback replaces any earlier one, and results still in analysis go to
        // whichever callback is current when they are delivered.
        this.callback = callback;
        if (quality != null) {
            // The analyzer gets a copy, so configuration changes made during the analysis do not
            // reach this frame's parameters.
            quality.analyze(yuv, new Bundle(configuration), this);
        } else {
            deliver(yuv, combine(new Bundle()));
        }
    }

    /** Analyses a picture on the calling thread. */
    public Result analyze(Bitmap bitmap) {
        // The quality analysis runs synchronously here and no 3D liveness is added. combine still
        // updates trackedFrames and eyesClosed, so picture and frame analysis share that state.
        Bundle bundle = quality != null ? quality.analyze(bitmap) : new Bundle();
        return new Result(combine(bundle));
    }

    @Override
    public void onAnalysisComplete(String analyzerName, Bundle result, YUV frame) {
        // A 3dface result is passed on as it is, skipping combine, so it does not count as a
        // tracked frame.
        if (liveness3D != null && "3dface".equals(analyzerName)) {
            result.putInt("options", options);
            deliver(frame, result);
            return;
        }
        Bundle combined = combine(result);
        if (liveness3D != null) {
            // The 3D analysis of this frame runs on the reporting thread and sees the combined
            // values; its result may overwrite any of them.
            combined.putAll(liveness3D.analyze(frame, combined));
        }
        deliver(frame, combined);
    }

    /**
     * Adds to a quality result what the options ask for: tracking, device position and the
     * blink and passive liveness of the frames tracked so far.
     */
    private Bundle combine(Bundle bundle) {
        bundle.putInt("options", options);
        // An absent result.face.found reads as false, so an empty result resets tracking.
        boolean tracking = bundle.getBoolean("result.face.found");
        bundle.putBoolean("result.tracking", tracking);
        if ((options & OPTION_DEVICE_POSITION) != 0) {
            bundle.putBoolean("result.device.upright", true);
        }
        // Example: five frames with a face in a row count 1, 2, 3, 4, 5, and the fifth is passive
        // with OPTION_LIVENESS; the next frame without a face resets the count to 0.
        trackedFrames = tracking ? trackedFrames + 1 : 0;
        bundle.putInt("result.liveness.frames", trackedFrames);
        if ((options & (OPTION_LIVENESS | OPTION_LIVENESS_BLINK)) != 0) {
            bundle.putBoolean("liveness", tracking);
            bundle.putBoolean("result.liveness.passive", (options & OPTION_LIVENESS) != 0 && trackedFrames >= PASSIVE_FRAMES);
            bundle.putBoolean("result.liveness.spoof", false);
        }
        // The eyes state changes only on tracked frames, so faceless frames between closing and
        // opening still allow a blink. With threshold 0.5, scores of 0.3 then 0.7 give blink
        // false, then true. A missing score reads as 0 and counts as closed.
        if ((options & OPTION_LIVENESS_BLINK) != 0 && tracking) {
            float threshold = configuration.getFloat(Config.BLINK_THRESHOLD, Config.DEFAULT_BLINK_THRESHOLD);
            boolean open = bundle.getFloat("result.eyes.open.score") >= threshold;
            bundle.putBoolean("result.liveness.blink", eyesClosed && open);
            eyesClosed = !open;
        }
        return bundle;
    }

    private void deliver(final YUV yuv, final Bundle bundle) {
        // The callback is taken now but checked again when the runnable runs, so stop also drops
        // results that are already posted.
        final AnalysisCallback target = callback;
        if (target == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return; // stopped since the frame was taken
                }
                // A result with a message but no result.face.found key goes to onAnalysisError;
                // any result with that key, found or not, is a normal result.
                if (bundle.containsKey("result.message") && !bundle.containsKey("result.face.found")) {
                    target.onAnalysisError(bundle.getString("result.message"));
                } else {
                    target.onAnalysisResult(yuv, new Result(bundle));
                }
            }
        });
    }

    /** The faces in a picture, each with its quality. */
    public List<Face> analyzeFaces(Bitmap bitmap) {
        // At most one face is returned, the one the quality analysis reports; when cropping gives
        // null, the whole picture is used.
        List<Face> faces = new ArrayList<>();
        Result result = analyze(bitmap);
        if (result.getBundle().getBoolean("result.face.found")) {
            Rect rect = result.getRecognitionResult().getFaceRectangle();
            Bitmap face = BitmapTools.crop(bitmap, rect);
            faces.add(new Face(face != null ? face : bitmap, result.getQualityResult()));
        }
        return faces;
    }

    public byte[] template(Bitmap bitmap) {
        return matcher.createTemplate(bitmap);
    }

    /**
     * Code 301 marks a picture from which no template was made and 2002 an enrolment that threw;
     * the exception itself is not kept.
     */
    public EnrollResult enroll(Bitmap bitmap) {
        Bundle bundle = new Bundle();
        byte[] template = matcher.createTemplate(bitmap);
        if (template == null) {
            bundle.putBoolean("result.enrolled", false);
            bundle.putInt("result.code", 301);
        } else {
            try {
                matcher.enroll(template);
                bundle.putBoolean("result.enrolled", true);
            } catch (Exception e) {
                bundle.putBoolean("result.enrolled", false);
                bundle.putInt("result.code", 2002);
            }
        }
        return new EnrollResult(bundle);
    }

    private RecognitionResult scored(float score, String message) {
        Bundle bundle = new Bundle();
        bundle.putFloat("result.recognition.score", score);
        if (message != null) {
            bundle.putString("result.message", message);
        }
        return new RecognitionResult(bundle);
    }

    private static Bitmap turn(Bitmap bitmap, int degrees) {
        // Any multiple of 360, negative ones included, returns the same bitmap; other angles give
        // a new, filtered bitmap.
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Matches a frame with the enrolled face, in whichever quarter turn the face stands. */
    public RecognitionResult recognize(YUV yuv) {
        try {
            byte[] enrolled = matcher.getEnrolledTemplate();
            if (enrolled == null) {
                return scored(0f, "No face enrolled.");
            }
            Bitmap bitmap = yuv.toBitmap();
            float best = 0f;
            // Tries 0, 90, 180 and 270 degrees and keeps the highest score; because best starts at
            // 0, a negative score is reported as 0.
            for (int degrees = 0; degrees < 360; degrees += 90) {
                best = Math.max(best, matcher.match(enrolled, matcher.createTemplate(turn(bitmap, degrees))));
            }
            return scored(best, null);
        } catch (Exception e) {
            // Any exception comes back as score 0 with its message instead of propagating.
            return scored(0f, e.getMessage());
        }
    }

    /** Matches a template with the enrolled face. */
    public RecognitionResult recognize(byte[] template) throws Exception {
        // Unlike recognize(YUV), exceptions from the matcher reach the caller here.
        byte[] enrolled = matcher.getEnrolledTemplate();
        if (enrolled == null) {
            return scored(0f, "No face enrolled.");
        }
        return scored(matcher.match(enrolled, template), null);
    }

    /** Matches a frame, turned by rotation degrees, with a template. */
    public RecognitionResult match(byte[] template, YUV yuv, int rotation) {
        return scored(matcher.match(template, matcher.createTemplate(turn(yuv.toBitmap(), rotation))), null);
    }

    public boolean isEnrolled() {
        return matcher.isEnrolled();
    }

    public void reset() {
        matcher.reset();
    }

    public void stop() {
        // Clearing callback first also drops results already posted to the main thread. The
        // counters reset so the next session starts with no tracked frames and no pending blink.
        callback = null;
        trackedFrames = 0;
        eyesClosed = false;
        if (quality != null) {
            quality.stop();
        }
        if (liveness3D != null) {
            liveness3D.stop();
        }
    }
}
