/*
 * Runs camera start and stop on a dedicated worker HandlerThread tied to the fragment's resume and
 * pause. onResume creates the thread and posts startCamera. onPause posts stopCamera, then blocks
 * in join until the thread ends, which happens only when stopCamera quits the looper, so overrides
 * of stopCamera must call super.
 */
package com.veldenia.video;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.fragment.app.Fragment;

public abstract class CameraBaseFragment extends Fragment {

    public Handler _workerHandler;
    public HandlerThread _workerThread;

    public void asyncStartCamera() {
        try {
            _workerThread = new HandlerThread(getClass().getSimpleName() + "Worker");
            _workerThread.start();
            _workerHandler = new Handler(_workerThread.getLooper());

            _workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    startCamera();
                }
            });
        } catch (Exception exc) {
            // Only failures in creating the thread or handler reach this dialog. Exceptions inside
            // startCamera happen later, on the worker thread.
            new AlertDialog.Builder(getActivity())
                    .setTitle(exc.getClass().getSimpleName())
                    .setMessage(exc.getMessage())
                    .setPositiveButton(android.R.string.ok, null)
                    .create().show();
        }
    }

    public void asyncStopCamera() {
        _workerHandler.post(new Runnable() {
            @Override
            public void run() {
                stopCamera();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        asyncStopCamera();
        try {
            _workerThread.join();
        } catch (InterruptedException ex) {}
    }

    @Override
    public void onResume() {
        super.onResume();
        asyncStartCamera();
    }

    public void startCamera() {

    }

    public void stopCamera() {
        // Drops any still-queued work, such as a start that has not run yet, before quitting the
        // looper so that onPause's join can return.
        _workerHandler.removeCallbacksAndMessages(null);
        _workerHandler.getLooper().quit();
    }
}
