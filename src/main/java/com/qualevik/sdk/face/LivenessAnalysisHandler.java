/*
 * Turns analysis callbacks into LivenessCallback events. Errors pass straight through. A 3D
 * liveness state is reported only when it differs from the last one seen, which is kept in state
 * and starts at 0. Any nonzero alert code is forwarded on every result, whatever the options.
 */
package com.qualevik.sdk.face;

import android.os.Bundle;

public class LivenessAnalysisHandler implements DaonFace.AnalysisCallback {

    public interface LivenessCallback {
        public void onStateChanged(Result result, int state);
        public void onError(String message);
        public void onAlert(int code);
    }

    public LivenessCallback callback;

    public int state;

    public LivenessAnalysisHandler(LivenessCallback callback) {
        this.callback = callback;
    }

    public void onAnalysisData(Bundle data) {
    }

    public void onAnalysisError(String error) {
        callback.onError(error);
    }

    public void onAnalysisResult(YUV yuv, Result result) {
        parse(result);
    }

    public void parse(Result result) {

        int options = result.getOptions();
        Bundle bundle = result.getBundle();

        if ((options & DaonFace.OPTION_LIVENESS_3D) == DaonFace.OPTION_LIVENESS_3D) {
            if (result.has3DLivenessData()) {
                int state = bundle.getInt("result.liveness.state");
                if (this.state != state) {
                    // For example, a change from 1 to 3 reports 4, while a change from 2 to 3
                    // reports 3.
                    if (state > 2 && state - this.state > 1) {
                        // States were skipped past state 2: report state 4 instead.
                        callback.onStateChanged(result, 4);
                    } else {
                        callback.onStateChanged(result, state);
                    }
                }
                // The raw engine state is stored, not the substituted 4, so the next comparison
                // uses the engine's value.
                this.state = state;
            }
        }

        // A missing key reads as 0, so no alert is raised.
        int alert = bundle.getInt("result.liveness.alert");
        if (alert != 0) {
            callback.onAlert(alert);
        }
    }
}
