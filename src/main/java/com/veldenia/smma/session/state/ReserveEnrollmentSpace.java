package com.veldenia.smma.session.state;

import android.content.Context;

import com.veldenia.smma.MultiEnroller;
import com.veldenia.smma.param.EnrollParams;
import com.veldenia.smma.session.EnrollSession;
import com.veldenia.smma.session.ExitReason;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reserves disk space ahead of enrollment so the later save can be attempted even when storage is
 * nearly full.
 */
public class ReserveEnrollmentSpace extends RecognizerSessionState<MultiEnroller, EnrollParams, EnrollSession> {
    public ReserveEnrollmentSpace(EnrollSession enrollSession) {
        super(enrollSession);
    }

    /**
     * Return the File used to reserve free disk space so that enrollments can be saved.
     *
     * @return The enrollment reserve File handle.
     */
    public static File getEnrollmentReserveFile(Context context) {
        return new File(context.getCacheDir(), "enrollment_reserve.dat");
    }

    @Override
    public void entered() {
        if (_lastExitReason != ExitReason.None) {
            exit(_lastExitReason);
        } else {
            try {
                // Mode "rws" writes content and metadata synchronously, so the reservation is on
                // disk before the state exits.
                RandomAccessFile raf = new RandomAccessFile(getEnrollmentReserveFile(_recognitionSession.getContext()), "rws");
                raf.setLength(getApproximateAdditionalUserEnrollmentSize());
                // Writes one byte so the space is actually allocated rather than only recorded as
                // the file length.
                raf.write(0);
                exit(_lastExitReason);
            } catch (IOException e) {
                _logger.debug("{}", e);
                // Any IO failure while reserving is reported as a disk space problem.
                exit(ExitReason.DiskSpace);
            }
        }
    }

    /**
     * Returns the approximate size in bytes reserved for one additional user's enrollment.
     *
     * @return the approximate enrollment size in bytes.
     */
    public long getApproximateAdditionalUserEnrollmentSize() {
        // 25 * 1024 * 1024 = 26,214,400 bytes, which is 25 MiB; the int product does not overflow.
        return Math.round(25 * 1024 * 1024);
    }
}
