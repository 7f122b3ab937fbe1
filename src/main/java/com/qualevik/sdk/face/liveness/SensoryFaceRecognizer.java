/*
 * Runs per-frame liveness checks through an authenticator that is built on a background thread
 * when the first frame arrives. analyze passes each frame to processFrame, which asks
 * runAuthentication whether setup has finished. Until it has, placeholder "not ready" values go
 * into the shared result Bundle; after that, each frame is fed to the authenticator and its face,
 * light, frame-count and liveness status are copied into the same Bundle. stop releases the native
 * objects and cancels setup, and AuthTask hands its objects over only if its future is still the
 * current one.
 */
package com.qualevik.sdk.face.liveness;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.veldenia.smma.FaceRecognizerState;
import com.veldenia.smma.ImageDescriptor;
import com.veldenia.smma.MultiAuthenticator;
import com.veldenia.smma.param.AuthParams;
import com.veldenia.smma.smma;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class SensoryFaceRecognizer {

    public MultiAuthenticator authenticator;
    public ImageDescriptor imageDescriptor;
    public final Context context;
    public final int format;
    public int frameCount;
    public FutureTask<Boolean> authTask;
    public Bundle result;

    public String securityKey = "liveness.settings.security";
    public String eyesOpenKey = "liveness.settings.eyes.open";
    public String eyesSecurityKey = "liveness.settings.eyes.security";

    public SensoryFaceRecognizer(Context context, int format) {
        this.result = new Bundle();
        this.context = context;
        this.format = format;
        this.frameCount = 0;
    }

    /**
     * Every call returns the same Bundle instance, updated in place, so keys written for earlier
     * frames stay until they are overwritten.
     */
    public synchronized Bundle analyze(byte[] frame, int width, int height, Bundle configuration) {

        // Once an error is stored, analyze returns null, and stop does not clear the error.
        if (result.getString("result.error") != null) {
            return null;
        }
        try {
            processFrame(frame, width, height, configuration);

        } catch (Exception e) {
            // A failed background setup reaches here through authTask.get() as an
            // ExecutionException, for example when the frame size is rejected.
            result.putString("result.error", e.getLocalizedMessage());
            result.putString("result.message", e.getLocalizedMessage());
        }

        return result;
    }

    /**
     * The task is cancelled so that a setup still running sees authTask != owner and deletes its
     * own recognizer instead of publishing it.
     */
    public synchronized void stop() {
            
        if (authenticator != null) {
            if (authenticator.isStarted()) {
                authenticator.stop();
            }
            authenticator.delete();
        }
        authenticator = null;

        if (imageDescriptor != null) {
            imageDescriptor.delete();
        }
        imageDescriptor = null;

        if (authTask != null) {
            authTask.cancel(true);
        }
        authTask = null;

        frameCount = 0;
    }

    private void processFrame(byte[] imageFrame, int width, int height, Bundle configuration) throws Exception {

        if (runAuthentication(width, height, configuration)) {

            authenticator.processData(2, smma.makeImageContainer(System.currentTimeMillis(), imageFrame, imageDescriptor));

            frameCount++;

            FaceRecognizerState state = authenticator.getFaceRecognizerState();

            // When there is no state, the status values from the previous frame remain in result.
            if (state != null) {

                result.putInt("status.face", state.getFaceStatus());
                result.putInt("status.light", state.getLightStatus());
                result.putInt("status.frames", frameCount);
                // Only a result of 0 counts as spoof and only 1 counts as live; any other value,
                // such as 2, reports spoof false, liveness false and score 0.
                result.putBoolean("status.spoof", state.getLivenessResult() == 0);                

                if (state.getLivenessResult() == 1) {
                    result.putFloat("status.score", 1f);
                    result.putBoolean("status.liveness", true);
                } else {
                    result.putFloat("status.score", 0f);
                    result.putBoolean("status.liveness", false);
                }
            }            

        } else {
            // Placeholder values while setup is pending; status.frames is left untouched.
            result.putFloat("status.score", 0f);
            result.putBoolean("status.liveness", false);
            result.putInt("status.face", 3);
            result.putInt("status.light", 3);
            result.putBoolean("status.spoof", false);
        }
    }

    // Starts the recognizer setup in the background once; reports true only after it finished and the recognizer started
    private boolean runAuthentication(int width, int height, Bundle configuration) throws Exception {

        // Only the first frame's size and configuration are used, and a task that finished with
        // false is never rebuilt, so later frames keep getting placeholders.
        if (authTask == null) {
            AuthTask task = new AuthTask(width, height, configuration);
            authTask = new FutureTask<Boolean>(task);
            // owner is assigned before the thread starts so call() can compare it against authTask
            // during the handover.
            task.owner = authTask;
            new Thread(authTask).start();
        }

        boolean running = false;

        // This check does not block; get() is reached only after completion, so it returns at once
        // or rethrows the task's exception.
        if (authTask != null && authTask.isDone()) {
            running = authTask.get();
        }

        return running;
    }

    public class AuthTask implements Callable<Boolean> {
        public int width;
        public int height;
        public Bundle configuration;
        FutureTask<Boolean> owner;

        public AuthTask(int width, int height, Bundle configuration) {
            this.width = width;
            this.height = height;
            this.configuration = configuration;
        }
        @Override
        public Boolean call() throws Exception {

            AuthParams params = new AuthParams(context);

            params.setModes(2);

            params.setLivenessType(1);
            // Defaults are used when a key is absent: security 3, eyes-open off, eyes-open
            // security 2.
            params.setLivenessSecurityLevel(configuration.getInt(securityKey, 3));
            params.setSecurityLevel(1);
            
            params.setEyesOpenDetection(configuration.getBoolean(eyesOpenKey, false));
            params.setEyesOpenSecurityLevel(configuration.getInt(eyesSecurityKey, 2));

            params.setTimeoutMS(30000);
            params.setLogDir(new File(""));
            params.setAuthStatePath(new File(""));

            Log.i("DAON", "Liveness: Version: " + params.getSmmaVersion());
            Log.i("DAON", "Liveness: Params: " + configuration);

            // For 640x480, 640 % 2 = 0 and 480 % 3 = 0, so setup continues; a height of 481
            // throws. The descriptor takes height before width.
            if (width % 2 == 0 && height % 3 == 0) {
                
                ImageDescriptor descriptor = new ImageDescriptor(height, width, format, false, 11);
                MultiAuthenticator recognizer = null;

                try {
                    recognizer = params.makeRecognizer();

                    // A return here still runs the finally block.
                    if (recognizer == null)
                        return false;

                    if (!recognizer.isStarted()) {
                        recognizer.start();
                    } else {
                        return false;
                    }
                } finally {
                    // The handover runs under the outer instance's lock, so it cannot interleave
                    // with analyze or stop.
                    synchronized (SensoryFaceRecognizer.this) {
                        if (authTask == owner) {
                            imageDescriptor = descriptor;
                            authenticator = recognizer;
                        } else {
                            if (recognizer != null) {
                                if (recognizer.isStarted()) {
                                    recognizer.stop();
                                }
                                recognizer.delete();
                            }
                            descriptor.delete();
                        }
                    }
                }
            } else {
                throw new Exception("Incorrect image format: width % 2 == 0 && height % 3 == 0");
            }

            return true;
        }
    }
}
