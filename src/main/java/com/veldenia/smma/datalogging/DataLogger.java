package com.veldenia.smma.datalogging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.veldenia.datalogging.DataLoggingService;
import com.veldenia.smma.enrollment.FileEnrollmentStore;
import com.veldenia.smma.param.AuthParams;
import com.veldenia.smma.param.EnrollParams;
import com.veldenia.smma.param.SmmaParams;
import com.veldenia.smma.result.RecognizerSessionResult;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.util.ContextUtils;

import java.io.File;
import java.util.ArrayList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * This class can upload the logs and encrypted data to AWS, using the data
 * logging module.
 */
public class DataLogger extends BroadcastReceiver {
    /**
     * Sends enrollment and authentication session logs to the data logging queue as their result
     * broadcasts come in.
     */
    public LocalBroadcastManager _mgr;
    public String _enrollBroadcast;
    public String _authBroadcast;

    public DataLogger(Context context) {
        this(context, new EnrollParams(context), new AuthParams(context));
    }

    public DataLogger(Context context, EnrollParams enrollParams,
                      AuthParams authParams) {
        // Registration goes through the manager obtained here, so destroy must use the same
        // manager to unregister.
        _mgr = LocalBroadcastManager.getInstance(context);
        String identity = DataLoggingService.getAwsIdentityPool(context);
        // Fails fast when no identity pool is configured, which means the logger cannot upload
        // anything. This check does not handle a null value.
        if ( identity.length() == 0 ) {
            throw new IllegalArgumentException(
                    "logger needs aws identity pool but none supplied");
        }
        // The broadcast names come from the params. Default params, as built by the
        // single-argument constructor, must use the same names as the sessions being logged, or
        // their broadcasts will be missed.
        _enrollBroadcast = enrollParams.getBroadcastName();
        _authBroadcast = authParams.getBroadcastName();

        IntentFilter filter = new IntentFilter();
        filter.addAction(_enrollBroadcast);
        filter.addAction(_authBroadcast);
        _mgr.registerReceiver(this, filter);
    }

    /**
     * You MUST call this function before you allow the class to be garbage
     * collected. You should also call this if onDestroy or onStop is called on
     * the activity that started logging. The BroadcastReciever is added to the
     * Local Broadcast Manager during construction, and this function removes
     * this class from the Manager.
     */
    public void destroy() {
        _mgr.unregisterReceiver(this);
    }

    @Override
    public void finalize() throws Throwable {
        // Unregistering here is only a fallback. Finalization timing is not guaranteed, so callers
        // should still call destroy.
        super.finalize();
        destroy();
    }

    /**
     * Returns the file named by the given string extra, or null if the extra
     * is absent.
     */
    public File getFileExtra(Intent intent, String key) {
        String value = intent.getStringExtra(key);
        return value == null ? null : new File(value);
    }

    /*
     * This function is called when a Broadcast intent is seen. If it matches an
     * event we want to log (ie, matches the broadcast name of one of the
     * Authenticators or Enrollers logs that were running) then we get the path
     * of the log and move it to the Queue.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Expects every matching broadcast to carry a RecognizerSessionResult. A missing extra
        // causes a NullPointerException.
        RecognizerSessionResult result = intent.getParcelableExtra(
                RecognizerSessionResult.FIELD_NAME);
        SmmaParams params = result.getParams();
        File logPath = result.getSessionLogPath();

        // write the app metadata to the session log path
        ContextUtils.writeAppMetadataJSON(context, logPath);

        if ( intent.getAction().equals(_enrollBroadcast) ) {
            DataLoggingService.moveFileToQueue(context, "enrollLogs", logPath,
                    logPath.getName());

            // Enrollment data is uploaded only when the session completed and the enrollment
            // store is file-backed, because uploadEnrollments casts it to FileEnrollmentStore.
            if(result.getExitReason() == ExitReason.Completed &&
                    params.getEnrollmentStore() instanceof FileEnrollmentStore){
                //if we have completed an enrollment save the enrolled biometrics
                uploadEnrollments(context, (EnrollParams)params, logPath.getName());
            }
        }
        else if ( intent.getAction().equals(_authBroadcast) ) {
            DataLoggingService.moveFileToQueue(context, "authLogs", logPath,
                    logPath.getName());
        }
    }

    /**
     * This function adds the serialized enrollment data from smma to the
     * queue for the data logging service
     * @param context - the application or activity context
     * @param params - the enrollment params used in the SMMA SDK
     * @param key - the name the queued files are stored under
     */
    public static void uploadEnrollments(Context context, EnrollParams params, String key){
        FileEnrollmentStore enrollmentStore =
                (FileEnrollmentStore) params.getEnrollmentStore();
        ArrayList<File> files = new ArrayList<>();
        files.add(enrollmentStore.getFile());
        // A media store that is null (no media kept) or not file-backed has no file to queue.
        if (params.getMediaStore() instanceof FileEnrollmentStore) {
            files.add(((FileEnrollmentStore) params.getMediaStore()).getFile());
        }
        files.add(params.getAuthStatePath());
        // Queues the enrollment file, the media file and the auth state file under one key, using
        // the params' encryptor.
        DataLoggingService.addFilesToQueue(context, "enrollments", files.toArray(new File[0]), key, false, params.getEncryptor());
    }
}
