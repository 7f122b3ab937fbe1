package com.veldenia.datalogging.actions;

import android.content.Intent;

import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.veldenia.datalogging.AbstractDataLoggingService;
import com.veldenia.datalogging.UploadInfo;
import com.veldenia.service.AbstractActionServiceAction;
import com.veldenia.util.FileUtils;

import java.io.File;
import java.util.Arrays;

/**
 * Uploads the queued folders, oldest first, while the service may upload: each file of a folder
 * goes to the bucket under keyPrefix/queuePrefix/folder/path, and the folder is deleted once all
 * of it is uploaded. Nothing is uploaded while the identity pool or the bucket is not set.
 */
public class ContinueUploadAction extends AbstractActionServiceAction<AbstractDataLoggingService> {

    public ContinueUploadAction(AbstractDataLoggingService service) {
        super(service);
    }

    @Override
    public void onHandleIntent(Intent intent) throws Exception {
        UploadInfo uploadInfo = _parentService.getUploadInfo();
        if (isEmpty(uploadInfo.getIdentityPool()) || isEmpty(uploadInfo.getBucketName())) {
            _logger.info("upload not set up");
            return;
        }
        File[] queues = _parentService.getQueuesDir().listFiles();
        if (queues == null) return;

        AmazonS3Client s3 = null;
        for (File queue : queues) {
            File[] folders = queue.listFiles();
            if (folders == null) continue;
            Arrays.sort(folders);
            String queuePrefix = uploadInfo.getUploadQueuePrefix(queue.getName());
            for (File folder : folders) {
                if (!_parentService.canUpload()) return;
                if (s3 == null) {
                    s3 = new AmazonS3Client(uploadInfo.getCredentialsProvider(_parentService),
                            Region.getRegion(uploadInfo.getRegion()));
                }
                String folderKey = uploadInfo.getKeyPrefix() + "/" + queuePrefix + "/" + folder.getName();
                for (File file : FileUtils.getSortedFiles(folder)) {
                    if (file.isFile()) {
                        String key = folderKey + "/" + FileUtils.relativize(folder, file).toString().replace(File.separatorChar, '/');
                        _logger.debug("uploading {} => {}", file, key);
                        s3.putObject(uploadInfo.getBucketName(), key, file);
                    }
                }
                FileUtils.deleteDirectory(folder);
            }
        }
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
