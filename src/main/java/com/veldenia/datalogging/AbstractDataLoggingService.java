/*
 * Base service that queues logging folders for upload and decides when uploading may run. Intents
 * carry an ActionName as their action and IntentExtra names as extra keys. onCreate maps each
 * action to AddFolderToQueueAction or ContinueUploadAction, both built with this service.
 * AddFolderToQueueAction stages files through getStagingDir into getQueuesDir, then calls
 * continueUpload, which sends this service a ContinueUpload intent. Subclasses fill in _uploadInfo
 * and may override isEnabled.
 */
package com.veldenia.datalogging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veldenia.datalogging.actions.AddFolderToQueueAction;
import com.veldenia.datalogging.actions.ContinueUploadAction;
import com.veldenia.service.ActionService;

import java.io.File;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressLint("MissingPermission")
public abstract class AbstractDataLoggingService extends ActionService {
    public static final String ACTION_SERVICE_NAME = "DataLoggingService";

    public Logger _logger = LoggerFactory.getLogger(getClass());
    public UploadInfo _uploadInfo = new UploadInfo();

    /**
     * The toString() of each constant is the extra key, both for senders and for
     * AddFolderToQueueAction, so renaming a constant changes the key on both sides.
     */
    public enum IntentExtra {
        FilePaths,
        CompressFormat,
        UploadQueue,
        ToName,
        Move,
        Encryptor
    }

    public enum ActionName {
        ContinueUpload,
        AddFolderToQueue
    }

    public AbstractDataLoggingService() {
        super(ACTION_SERVICE_NAME);
    }

    @Override
    public Logger getLogger() {
        return _logger;
    }

    /**
     * Static so that code holding only a Context finds the same folder as the service. Because it
     * sits under the cache dir, the system may clear it.
     */
    public static File getQueuesDir(Context context) {
        return new File(context.getCacheDir(), "DataLoggingServiceQueues");
    }

    public File getQueuesDir() {
        return getQueuesDir(this);
    }

    public File getStagingDir() {
        return new File(getCacheDir(), "DataLoggingServiceStaging");
    }

    public UploadInfo getUploadInfo() {
        return _uploadInfo;
    }

    /**
     * Reports a dropped session to local listeners by broadcast. AddFolderToQueueAction calls it
     * before deleting queued folders beyond its limit.
     */
    public void onSessionIgnored(String sessionName) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.veldenia.smma.logging.ignored").putExtra("sessionName", sessionName));
    }

    /**
     * There are two checks. First, the active network must be connected or connecting. Then, if
     * any types are required, at least one of them must be as well. With required types
     * {TYPE_WIFI} and only mobile data up, getNetworkInfo(TYPE_WIFI) is not connected and the
     * method returns false.
     */
    public boolean canUpload() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo activity = connectivityManager.getActiveNetworkInfo();
        if ((activity == null) || !activity.isConnectedOrConnecting()) {
            return false;
        }

        int[] allowedTypes = _uploadInfo.getRequiredConnectivityTypes();
        if (allowedTypes.length == 0) {
            // no requirements
            return true;
        }

        for (int currentType : allowedTypes) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(currentType);
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                return true;
            }
        }

        // none of required connectivity types found
        return false;
    }

    public boolean isEnabled() {
        return true;
    }

    public void continueUpload() {
        // getClass() sends the intent to the concrete subclass that is running.
        Intent intent = new Intent(this, getClass());
        intent.setAction(ActionName.ContinueUpload.toString());
        startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The keys match the ActionName strings that continueUpload and
        // DataLoggingService.addFilesToQueue set as intent actions.
        _actionMap.put(ActionName.AddFolderToQueue.toString(), new AddFolderToQueueAction(this));
        _actionMap.put(ActionName.ContinueUpload.toString(), new ContinueUploadAction(this));
    }
}
