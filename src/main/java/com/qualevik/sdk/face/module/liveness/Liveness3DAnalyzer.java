/*
 * Runs a 3D face liveness check as a per-frame state machine: analyze(YUV, Bundle) moves the state
 * from none through init, start, tracking and analyzing to done, and returns a bundle of state,
 * alert, pause, timeout and score values. Frames reach the liveness engine as RGBA bytes converted
 * from NV21 with RenderScript, along with accelerometer values read from the incoming result
 * bundle. When tracking ends, one worker thread per cycle runs the assessment, releases the engine
 * and hands its own result bundle to the callback saved by the three-argument analyze. The engine,
 * its initialized flag and the score are shared between the frame thread and that worker, and
 * onAnalysisStopped releases everything and returns the state to none.
 */
package com.qualevik.sdk.face.module.liveness;

import android.content.Context;
import android.graphics.ImageFormat;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.util.Log;

import com.qualevik.face.liveness3d.DaonFaceLiveness3D;
import com.qualevik.face.liveness3d.DaonFaceLiveness3DException;
import com.qualevik.sdk.face.Config;
import com.qualevik.sdk.face.Result;
import com.qualevik.sdk.face.YUV;
import com.qualevik.sdk.face.module.Analyzer;

public class Liveness3DAnalyzer extends Analyzer {

    /**
     * Created lazily by initDetector and closed by releaseResources, so one engine lives for one
     * cycle.
     */
    private DaonFaceLiveness3D liveness;
    private Context context;
    /**
     * Held by releaseResources and the worker while they use the engine or change initialized, so
     * the engine cannot be closed in the middle of an assessment.
     */
    private final Object lock = new Object();
    private boolean initialized = false;
    private RenderScript renderScript;

    public enum State {
        none, init, start, tracking, analyzing, done
    }

    private State state = State.none;
    /**
     * Both latch during a cycle (see the update block in analyze) and are cleared by
     * releaseResources.
     */
    private boolean passive = false;
    private boolean spoofDetected = false;
    private int rotation = 0;
    private AnalyzerCallback callback;
    /**
     * Tracking limit, measured in the same units as the differences between frame timestamps;
     * durationExtra is added to it.
     */
    private int durationMax = 2300;
    /**
     * Wall-clock milliseconds spent in the start state before tracking begins.
     */
    private int startDelay = 3000;
    private boolean spoofExtDetection = false;
    private boolean spoofFaceContinuity = false;
    private boolean templateEnabled = false;
    private int templateQuality = 60;
    private int templateContinuity = 5;
    private boolean lowFramerate = false;
    private int durationExtra = 0;

    /**
     * Wall-clock timer shared by the low-framerate wait in init and by the start delay; zero means
     * not running.
     */
    private long stateStartMillis = 0;
    private long phaseStartTime;
    private long startTimestamp;
    private double score = 0;
    private Thread worker = null;

    /**
     * Maps 90 to 1, 180 to 3 and 270 to 2; any other value, 0 included, leaves the engine rotation
     * at 0.
     */
    public Liveness3DAnalyzer(Context context, int imageRotation) {
        this.context = context;
        if (imageRotation == 90) {
            rotation = 1;
        } else if (imageRotation == 180) {
            rotation = 3;
        }
        if (imageRotation == 270) {
            rotation = 2;
        }

        // A missing module only shows a message; construction still completes.
        if (!hasModule()) {
            showModuleNotFoundMessage(context);
        }
    }

    @Override
    public String getName() {
        return "3dface";
    }

    @Override
    public void analyze(YUV frameData, Bundle result, AnalyzerCallback callback) {
        this.callback = callback;
        startAnalyzer(frameData, result, callback);
    }

    @Override
    public void onAnalysisStopped() {
        releaseResources();
        state = State.none;
    }

    @Override
    public boolean hasModule() {
        // Looks up four library classes by reflection, and the first one that is absent makes the
        // check fail.
        try {
            Class.forName("com.qualevik.face.quality.DaonFaceQuality");
            Class.forName("com.qualevik.face.detector.DaonFaceDetector");
            Class.forName("com.qualevik.face.authentication.DaonFaceV3");
            Class.forName("com.qualevik.face.liveness3d.DaonFaceLiveness3D");
        } catch (ClassNotFoundException e) {
            Log.e("DAON", "Missing dependency: " + e.getLocalizedMessage());
            return false;
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Bundle config) {
        // A null bundle changes nothing, and a missing key keeps the current value.
        // templateContinuity only reaches the engine in initDetector, so a new value takes effect
        // when the next engine is created.
        if (config != null) {
            startDelay = config.getInt(Config.L3D_START_DELAY, startDelay);
            durationMax = config.getInt(Config.L3D_DURATION_MAX, durationMax);
            templateQuality = config.getInt(Config.L3D_TEMPLATE_QUALITY, templateQuality);
            templateContinuity = config.getInt(Config.L3D_TEMPLATE_CONTINUITY, templateContinuity);
            templateEnabled = config.getBoolean(Config.L3D_TEMPLATE, templateEnabled);
            spoofExtDetection = config.getBoolean(Config.L3D_SPOOF_EXT_DETECTION, spoofExtDetection);
            spoofFaceContinuity = config.getBoolean(Config.L3D_SPOOF_FACE_CONTINUITY, spoofFaceContinuity);
        }
    }

    private void releaseResources() {
        synchronized (lock) {
            // The engine is cleared and closed only when it was initialized. Errors from close are
            // swallowed so that the RenderScript context and per-cycle flags are still reset.
            if (initialized) {
                try {
                    if (liveness != null) {
                        liveness.clearFrameData();
                        liveness.close();
                    }
                } catch (Exception e) {
                    // ignore
                }
                initialized = false;
            }
        }
        if (renderScript != null) {
            renderScript.releaseAllContexts();
        }
        renderScript = null;
        passive = false;
        spoofDetected = false;
        startTimestamp = 0;
        score = 0;
    }

    @Override
    public void onImageSizeChanged(int imageHeight, int imageWidth) {
    }

    @Override
    public Bundle analyze(YUV frameData, Bundle result) {
        Bundle out = new Bundle();
        // With external spoof detection the pause flag is always false. Otherwise it follows
        // passive during start and tracking and is true in every other state.
        if (spoofExtDetection) {
            out.putBoolean("liveness.pause", false);
        } else {
            if ((this.state == State.start) || (this.state == State.tracking)) {
                out.putBoolean("liveness.pause", this.passive);
            } else {
                out.putBoolean("liveness.pause", true);
            }
        }

        Result r = new Result(result);
        // With external detection, passive and spoofDetected are refreshed on each frame until a
        // spoof is seen, then both freeze. Without it, updates stop once passive turns true, and
        // spoofDetected is read only while not passive and stays true once set.
        if (spoofExtDetection) {
            if (!spoofDetected) {
                spoofDetected = r.getLivenessResult().spoofDetected();
                passive = r.getLivenessResult().isPassive();
            }
        } else {
            if (!this.passive) {
                if (!this.spoofDetected) {
                    this.passive = r.getLivenessResult().isPassive();
                    if (!passive) {
                        this.spoofDetected = r.getLivenessResult().spoofDetected();
                    }
                }
            }
        }

        try {
            // Returns at once when an engine exists. Its width parameter receives the frame height
            // and its height parameter the frame width.
            initDetector(frameData.getHeight(), frameData.getWidth());

            double sx = r.getBundle().getFloat("result.sensor.acc.x");
            double sy = r.getBundle().getFloat("result.sensor.acc.y");
            double sz = r.getBundle().getFloat("result.sensor.acc.z");
            // The first frame of a cycle sets the base timestamp, so its analysisTimestamp is 0
            // and the none branch waits for the next frame.
            if (startTimestamp == 0)
                startTimestamp = frameData.getTimestamp();
            long analysisTimestamp = frameData.getTimestamp() - startTimestamp;
            // The gap between the first two frames sets lowFramerate, for example frames at 1000
            // and 1070 give 70, which is above 50. Resetting startTimestamp makes the next frame
            // the time base for init.
            if ((this.state == State.none) && (analysisTimestamp != 0)) {
                out.putInt("result.liveness.state", 1);
                out.putInt("result.liveness.alert", 1);
                startTimestamp = 0;
                stateStartMillis = 0;
                durationExtra = 0;
                this.lowFramerate = analysisTimestamp > 50 ? true : false;
                applyState(State.init, out);
            } else if (this.state == State.init) {
                out.putInt("result.liveness.state", 1);
                out.putInt("result.liveness.alert", 0);
                // Clearing the worker here allows a new analysis thread in the coming cycle.
                worker = null;
                if (!r.getRecognitionResult().getFaceRectangle().isEmpty()) {
                    // At low framerate the preview checks are skipped. After the face has been
                    // present for at least 100 ms, the flow moves to start, and the tracking limit
                    // grows by 500 ms. With the default of 2300 that gives 2800. The increase is
                    // cleared when the next cycle starts.
                    if (this.lowFramerate) {
                        phaseStartTime = analysisTimestamp;
                        Log.i("DAON", "Low framerate!");
                        // Reset to zero on leaving for start, so the start delay gets its own
                        // fresh timer.
                        if (stateStartMillis == 0) {
                            stateStartMillis = System.currentTimeMillis();
                        }
                        if ((System.currentTimeMillis() - stateStartMillis) >= 100) {
                            stateStartMillis = 0;
                            durationExtra = 500;
                            applyState(State.start, out);
                        }
                    } else {
                        // Only in this branch, when the face is centered and the distance feedback
                        // is 0, does the preview frame become the first tracked frame. Feedback of
                        // -1 or 1 gives an alert and keeps the state at init. Any other value
                        // leaves alert 0 and also stays in init.
                        byte[] frame = convertYuvToRgb(frameData.getData(), frameData.getWidth(), frameData.getHeight());
                        liveness.queryPreviewFrameData(frame, analysisTimestamp, 1);
                        if (liveness.getPreviewFaceDetectionPass()) {
                            if (liveness.getPreviewFaceCenteredPass()) {
                                int feedback = liveness.getPreviewFaceDistanceFeedback();
                                if (feedback == -1) {
                                    out.putInt("result.liveness.alert", 8);
                                } else if (feedback == 1) {
                                    out.putInt("result.liveness.alert", 7);
                                } else if (feedback == 0) {
                                    out.putInt("result.liveness.alert", 0);
                                    phaseStartTime = analysisTimestamp;
                                    liveness.appendNewFrameData(frame, sx, sy, sz, analysisTimestamp, false);
                                    applyState(State.start, out);
                                }
                            } else {
                                out.putInt("result.liveness.alert", 2);
                            }
                        } else {
                            out.putInt("result.liveness.alert", 1);
                        }
                    }
                } else {
                    out.putInt("result.liveness.alert", 1);
                }
            } else if (this.state == State.start) {
                out.putInt("result.liveness.state", 2);
                if (stateStartMillis == 0) {
                    stateStartMillis = System.currentTimeMillis();
                }
                // With the default 3000, tracking begins on the first frame at least three
                // wall-clock seconds after this state was entered. That frame's timestamp starts
                // the tracking window.
                if ((System.currentTimeMillis() - stateStartMillis) >= startDelay) {
                    phaseStartTime = analysisTimestamp;
                    applyState(State.tracking, out);
                }
            } else if (this.state == State.tracking) {
                out.putInt("result.liveness.state", 3);
                long diff = analysisTimestamp - phaseStartTime;
                boolean faceContinuous = true;
                if (spoofFaceContinuity) {
                    faceContinuous = r.isTrackingFace();
                }
                // Tracking ends when the window runs out, the frame is empty, or face continuity
                // is required and the face was lost. For example, with phaseStartTime 400 and a
                // limit of 2300, a frame at 2700 gives diff 2300 and moves on to analyzing. The
                // ending frame is not appended.
                if (((diff >= durationMax + durationExtra) || (frameData.isEmpty()) || (!faceContinuous))) {
                    applyState(State.analyzing, out);
                } else {
                    byte[] frame = convertYuvToRgb(frameData.getData(), frameData.getWidth(), frameData.getHeight());
                    liveness.appendNewFrameData(frame, sx, sy, sz, analysisTimestamp, false);
                }
            } else if (this.state == State.analyzing) {
                // Only one worker is started per cycle; later frames in this state just report
                // state 4 until the worker sets done.
                if (worker == null) {
                    startAnalysisThread(frameData);
                }
                out.putInt("result.liveness.state", 4);
            } else if (this.state == State.done) {
                out.putInt("result.liveness.state", 5);
            }
        } catch (DaonFaceLiveness3DException e) {
            out.putInt("result.code", e.getErrorCode());
            out.putString("result.message", e.getMessage());
        } catch (Exception e) {
            out.putString("result.message", e.getMessage());
        } catch (Error e) {
            out.putString("result.message", e.getMessage());
        }
        // These values are added to every output, including error outputs. The score stays 0 until
        // the worker sets it, and releaseResources clears it again.
        out.putInt("result.liveness.performance", this.lowFramerate ? 1 : 0);
        out.putInt("result.liveness.timeout", durationMax + durationExtra);
        out.putFloat("result.liveness.score", (float) score);
        return out;
    }

    private void initDetector(long width, long height) throws DaonFaceLiveness3DException {
        if (initialized) {
            return;
        }
        // The engine is configured once per cycle with the rotation, swapped dimensions,
        // tilt-angle constraints and template continuity current at that moment.
        liveness = new DaonFaceLiveness3D(context.getAssets());
        liveness.setNativeRotation(rotation);
        liveness.setUprightFrameWidth(width);
        liveness.setUprightFrameHeight(height);
        liveness.setNativeColorSpace(2);
        liveness.setDevicePlatform(2);

        liveness.setPositioningConstraintStartTiltAngleMiddle(50.0);
        liveness.setPositioningConstraintStartTiltAngleInterval(60.0);
        liveness.setPositioningConstraintEndTiltAngleMiddle(20.0);
        liveness.setPositioningConstraintEndTiltAngleInterval(60.0);

        liveness.setContinuity(templateContinuity);
        initialized = true;
    }

    /**
     * The worker builds its own final bundle with state 5 and alert 0, which its result can
     * override.
     */
    private void startAnalysisThread(final YUV frameData) {
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle out = new Bundle();
                out.putInt("result.liveness.state", 5);
                out.putInt("result.liveness.alert", 0);
                out.putBoolean("liveness.pause", false);
                try {
                    synchronized (lock) {
                        if (initialized) {
                            // A result of 0 means an assessment was made. Any other result is
                            // turned into an alert by alertCode and leaves no score in the bundle.
                            int result = liveness.doLivenessAssessment();
                            if (result == 0) {
                                score = liveness.getScoreLiveness();
                                // A spoof seen on a non-passive frame forces the score to 0 and
                                // sets alert 9.
                                if (!passive) {
                                    if (spoofDetected) {
                                        score = 0;
                                        out.putInt("result.liveness.alert", 9);
                                    }
                                }
                                Log.d("DAON", "SCORE: " + score + ", PASSIVE: " + passive + ", SPOOF: " + spoofDetected);
                                out.putFloat("result.liveness.score", (float) score);
                            } else {
                                out.putInt("result.liveness.alert", alertCode(result));
                            }
                            // A template is created whenever templates are enabled, whether or not
                            // the assessment returned 0.
                            if (templateEnabled) {
                                out.putByteArray("result.liveness.template", liveness.createTemplate(templateQuality));
                            }
                        }
                    }
                } catch (Exception e) {
                    out.putString("result.message", e.getMessage());
                } catch (Error e) {
                    out.putString("result.message", e.getMessage());
                } finally {
                    // Runs after the lock is released and on both success and failure. It closes
                    // the engine, clears the latched flags and resets the stored score, but the
                    // score already put in the worker's bundle is kept.
                    releaseResources();
                    state = State.done;
                }
                // The callback is the one saved by the last call to the three-argument analyze,
                // and it runs on the worker thread.
                if (callback != null) {
                    callback.onAnalysisComplete(getName(), out, frameData);
                }
            }
        });
        worker.start();
    }

    /**
     * Sets the field and writes the matching numeric state, 1 to 5, into out; none writes nothing.
     */
    private void applyState(State state, Bundle out) {
        this.state = state;
        switch (state) {
            case init:
                out.putInt("result.liveness.state", 1);
                break;
            case start:
                out.putInt("result.liveness.state", 2);
                break;
            case tracking:
                out.putInt("result.liveness.state", 3);
                break;
            case analyzing:
                out.putInt("result.liveness.state", 4);
                break;
            case done:
                out.putInt("result.liveness.state", 5);
                break;
            default:
                break;
        }
    }

    /**
     * Converts an NV21 frame to RGBA with 4 bytes per pixel, so a 640 by 480 frame gives 1,228,800
     * bytes.
     */
    private byte[] convertYuvToRgb(byte[] frameData, int frameWidth, int frameHeight) {

        // The RenderScript context is kept until releaseResources, but the script and both
        // allocations are created and destroyed on each call.
        if (renderScript == null) {
            renderScript = RenderScript.create(context);
        }

        ScriptIntrinsicYuvToRGB Script = ScriptIntrinsicYuvToRGB.create(renderScript, Element.U8_4(renderScript));
        Type.Builder yuvType = new Type.Builder(renderScript, Element.U8(renderScript)).setX(frameWidth).setY(frameHeight).setYuvFormat(ImageFormat.NV21);

        Allocation In = Allocation.createTyped(renderScript, yuvType.create(), Allocation.USAGE_SCRIPT);
        Type.Builder rgbaType = new Type.Builder(renderScript, Element.RGBA_8888(renderScript)).setX(frameWidth).setY(frameHeight);
        Allocation Out = Allocation.createTyped(renderScript, rgbaType.create(), Allocation.USAGE_SCRIPT);

        // With null data the input allocation is left unfilled and conversion still runs.
        if (frameData != null)
            In.copyFrom(frameData);

        Script.setInput(In);
        Script.forEach(Out);

        byte[] ret = new byte[frameWidth * 4 * frameHeight];
        Out.copyTo(ret);
        Script.destroy();
        In.destroy();
        Out.destroy();
        return ret;
    }

    // Maps a failed assessment result code to a liveness alert code
    private int alertCode(int dmd) {
        // Any result other than 2 to 5 gives 0, the same alert value the worker starts with.
        switch (dmd) {
            case 5:
                return 12;
            case 4:
                return 11;
            case 3:
                return 13;
            case 2:
                return 10;
            default:
                return 0;
        }
    }
}
