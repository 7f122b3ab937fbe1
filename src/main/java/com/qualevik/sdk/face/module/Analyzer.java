/*
 * Base of a frame analysis module. startAnalyzer hands a frame to a single worker thread through a
 * queue. The worker calls the subclass's synchronous analyze and reports each non-null result
 * through the frame's AnalyzerCallback, under getName. stop ends the worker and calls
 * onAnalysisStopped for the subclass.
 */
package com.qualevik.sdk.face.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.qualevik.sdk.face.YUV;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * An analysis of camera frames. Frames given to startAnalyzer are analysed one at a time on the
 * analyzer's own thread; a frame that arrives while another waits replaces it, so the analysis
 * keeps up with the camera. Each result goes to the frame's callback.
 */
public abstract class Analyzer implements Module {

    /**
     * Told the result of an analyzer's analysis of a frame.
     */
    public interface AnalyzerCallback {
        void onAnalysisComplete(String analyzerName, Bundle result, YUV frame);
    }

    public static class Frame {
        public final YUV yuv;
        public final Bundle params;
        public final AnalyzerCallback callback;

        public Frame(YUV yuv, Bundle params, AnalyzerCallback callback) {
            this.yuv = yuv;
            this.params = params;
            this.callback = callback;
        }
    }

    /**
     * Holds at most the newest frame when filled through startAnalyzer, because it is cleared
     * before each offer.
     */
    public final BlockingQueue<Frame> queue = new LinkedBlockingQueue<>();
    /**
     * Created on the first startAnalyzer and set to null by stop, so the next startAnalyzer starts
     * a new thread.
     */
    public Thread worker;

    public abstract void analyze(YUV yuv, Bundle params, AnalyzerCallback callback);

    /** Analyses one frame on the calling thread; null when there is nothing to report. */
    public abstract Bundle analyze(YUV yuv, Bundle params);

    public Bundle analyze(YUV yuv) {
        return analyze(yuv, new Bundle());
    }

    public Bundle analyze(Bitmap bitmap) {
        return analyze(new YUV(bitmap));
    }

    public abstract void onAnalysisStopped();

    public synchronized void startAnalyzer(YUV yuv, Bundle params, AnalyzerCallback callback) {
        // Clear and offer run under the lock but the worker takes without it, so the worker may
        // still get the old frame just before the clear; either way at most one frame waits.
        queue.clear();
        queue.offer(new Frame(yuv, params, callback));
        if (worker == null) {
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (!Thread.currentThread().isInterrupted()) {
                            Frame frame = queue.take();
                            Bundle result = analyze(frame.yuv, frame.params);
                            // The callback runs on the worker thread, and the next frame waits
                            // until it returns.
                            if (result != null && frame.callback != null) {
                                frame.callback.onAnalysisComplete(getName(), result, frame.yuv);
                            }
                        }
                    } catch (InterruptedException e) {
                        // stopped
                    }
                }
            }, getName() + "-analyzer");
            worker.start();
        }
    }

    @Override
    public synchronized void stop() {
        if (worker != null) {
            // Interrupting ends a waiting take; a frame already in analysis finishes and may still
            // report before the loop sees the interrupt.
            worker.interrupt();
            worker = null;
        }
        queue.clear();
        onAnalysisStopped();
    }

    public void showModuleNotFoundMessage(Context context) {
        Log.e("DAON", "The " + getName() + " face module is not available on this device.");
    }
}
