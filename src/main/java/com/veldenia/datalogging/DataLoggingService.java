/*
 * Concrete logging service that sets up upload settings and lets callers queue files. Static
 * helpers such as addFilesToQueue build an AddFolderToQueue intent and start the service. onCreate
 * fills the inherited UploadInfo with a key prefix, bucket, identity pool and three named queues.
 * It then reads the network-type preference and listens for changes to it until onDestroy.
 * isEnabled reads a preference on each call and defaults to true.
 */
package com.veldenia.datalogging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.veldenia.datautils.R;
import com.veldenia.encryptor.Encryptor;
import com.veldenia.util.DeviceIdHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

public class DataLoggingService extends AbstractDataLoggingService implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String QUEUE_AUTH = "authLogs";
    public static final String QUEUE_ENROLL = "enrollLogs";
    public static final String QUEUE_ENROLLMENTS = "enrollments";

    public static final String PREF_ENABLED = DataLoggingService.class.getSimpleName() + "Enabled";
    public static final String PREF_NETWORK_TYPE = DataLoggingService.class.getSimpleName() + "NetworkType";

    /**
     * Folders travel as path strings, and CompressFormat is always JPEG here. A null toName
     * becomes a fresh UTC timestamp, so unnamed calls are named by time.
     */
    public static void addFilesToQueue(Context context, String uploadQueue, File[] folders, String toName, boolean move, Encryptor encryptor) {
        String[] foldersStrings = new String[folders.length];
        for (int i = 0; i < folders.length; ++i) {
            foldersStrings[i] = folders[i].toString();
        }
        Intent intent = new Intent(context, DataLoggingService.class);
        intent.setAction(ActionName.AddFolderToQueue.toString());
        intent.putExtra(IntentExtra.UploadQueue.toString(), uploadQueue);
        intent.putExtra(IntentExtra.FilePaths.toString(), foldersStrings);
        intent.putExtra(IntentExtra.CompressFormat.toString(), Bitmap.CompressFormat.JPEG);
        intent.putExtra(IntentExtra.ToName.toString(), toName == null ? generateIso8601TimeStamp() : toName);
        intent.putExtra(IntentExtra.Move.toString(), move);
        // The extra is left out when null, so the receiver's getParcelableExtra returns null and
        // UnzipTransformer skips its decryption branch.
        if (encryptor != null)
            intent.putExtra(IntentExtra.Encryptor.toString(), encryptor);

        context.startService(intent);
    }

    public static void copyFileToQueue(Context context, String uploadQueue, File file, String toName) {
        addFilesToQueue(context, uploadQueue, new File[]{file}, toName, false, null);
    }

    public static void moveFileToQueue(Context context, String uploadQueue, File file, String toName) {
        addFilesToQueue(context, uploadQueue, new File[]{file}, toName, true, null);
    }

    public static String getAwsIdentityPool(Context context) {
        return context.getString(R.string.aws_identity_pool);
    }

    /**
     * The format has fixed width: 8 date digits, 'T', 6 time digits, '.', 3 millisecond digits and
     * 'Z', always in UTC. Since every field has a fixed width, string order matches time order,
     * and the queue trimming's name sort relies on this.
     */
    public static String generateIso8601TimeStamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    public boolean isDebug() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The fixed UUID is handed to DeviceIdHelper as it is. The resulting id heads every queue
        // prefix below.
        String deviceId = DeviceIdHelper.getDeviceId(getApplicationContext(), UUID.fromString("0d604169-dc42-450b-ba46-41591e4e62f1"));

        // Keys start with the package name followed by debug or release, as isDebug reports.
        _uploadInfo.setKeyPrefix(getPackageName() + File.separatorChar + (isDebug() ? "debug" : "release"));
        _uploadInfo.setBucketName(getString(R.string.aws_bucket_name));
        _uploadInfo.setIdentityPool(getAwsIdentityPool(this));
        // Each queue name, as passed to addFilesToQueue, maps to a prefix of the device id plus a
        // folder. For example, authLogs maps to the device id, a separator and AuthLogs.
        _uploadInfo.setUploadQueues(new UploadQueue[]{
                new UploadQueue(QUEUE_AUTH, deviceId + File.separatorChar + "AuthLogs"),
                new UploadQueue(QUEUE_ENROLL, deviceId + File.separatorChar + "EnrollLogs"),
                new UploadQueue(QUEUE_ENROLLMENTS, deviceId + File.separatorChar + "Enrollments")
        });
        // Reads the preference once now; later changes arrive through onSharedPreferenceChanged.
        setRequiredConnectivity();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Unregisters the listener added in onCreate so that preference changes stop reaching a
        // destroyed service.
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the network-type key, or a null key after a clear, is handled. PREF_ENABLED is
        // read fresh on each call to isEnabled.
        if (key == null || key.equals(PREF_NETWORK_TYPE))
            setRequiredConnectivity();
    }

    /**
     * An unset or unknown value gives an empty array, which canUpload treats as any connection.
     * "WIFI" gives {TYPE_WIFI}, so uploads then wait for Wi-Fi.
     */
    public void setRequiredConnectivity() {
        int networkType = networkTypeToEnum(PreferenceManager.getDefaultSharedPreferences(this).getString(PREF_NETWORK_TYPE, ""));
        if (networkType < 0)
            _uploadInfo.setRequiredConnectivityTypes(new int[0]); // anything will do
        else
            _uploadInfo.setRequiredConnectivityTypes(new int[]{networkType});
    }

    @Override
    public boolean isEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PREF_ENABLED, true);
    }

    /**
     * The match is exact and case-sensitive. "wifi" or the empty default maps to -1, which means
     * no requirement.
     */
    public int networkTypeToEnum(String typeString) {
        switch (typeString) {
            case "WIFI":
                return ConnectivityManager.TYPE_WIFI;
            case "MOBILE":
                return ConnectivityManager.TYPE_MOBILE;
            default:
                return -1;
        }
    }
}
