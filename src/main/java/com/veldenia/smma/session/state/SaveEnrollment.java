/*
 * Deletes the disk-space reserve file on entry, which frees room for the save. Only when the
 * pending reason is Completed does it save the enroller's enrollment through the params on the
 * background executor; it then exits with the same reason, or with the exception if the save
 * fails. Any other reason exits at once without saving.
 */
package com.veldenia.smma.session.state;

import com.veldenia.smma.MultiEnroller;
import com.veldenia.smma.param.EnrollParams;
import com.veldenia.smma.session.EnrollSession;
import com.veldenia.smma.session.ExitReason;

import org.apache.commons.io.FileUtils;

public class SaveEnrollment extends RecognizerSessionState<MultiEnroller, EnrollParams, EnrollSession> {
    public SaveEnrollment(EnrollSession enrollSession) {
        super(enrollSession);
    }

    @Override
    public void entered() {
        /* delete reserve */
        FileUtils.deleteQuietly(ReserveEnrollmentSpace.getEnrollmentReserveFile(_recognitionSession.getContext()));

        /* even if we're close to running out of room, try to save the enrollment */
        if (_lastExitReason == ExitReason.Completed) {
            // Read before the task is queued, so the save uses the enroller the session held on
            // entry.
            final MultiEnroller enroller = _recognitionSession.getRecognizer();
            _recognitionSession.savingEnrollment();
            _recognitionSession.getBackgroundExecutor().execute(new Runnable() {
                public void run() {
                    try {
                        _recognitionSession.getParams().saveEnrollment(_recognitionSession.getContext(), enroller);
                        exit(_lastExitReason);
                    } catch (Exception e) {
                        exit(e);
                    }
                }
            });
        } else {
            exit(_lastExitReason);
        }
    }
}
