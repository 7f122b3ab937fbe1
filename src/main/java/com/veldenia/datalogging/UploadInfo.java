/*
 * Mutable holder of the settings an upload needs: region, Cognito identity pool, bucket, key
 * prefix, named queues and allowed network types. It also builds a Cognito credentials provider
 * from the pool and region.
 */
package com.veldenia.datalogging;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;

public class UploadInfo {
    public Regions region = Regions.US_EAST_1;
    public String identityPool;
    public String bucketName;
    public String keyPrefix;
    public UploadQueue[] uploadQueues;
    /**
     * Empty by default, which canUpload reads as no network requirement.
     */
    public int[] requiredConnectivityTypes = new int[0];

    public UploadInfo() {

    }

    public UploadInfo(String identityPool, String bucketName, String keyPrefix, UploadQueue[] uploadQueues) {
        setIdentityPool(identityPool);
        setBucketName(bucketName);
        setKeyPrefix(keyPrefix);
        setUploadQueues(uploadQueues);
    }

    public String getIdentityPool() {
        return identityPool;
    }

    public void setIdentityPool(String identityPool) {
        this.identityPool = identityPool;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }

    public void setKeyPrefix(String keyPrefix) {
        this.keyPrefix = keyPrefix;
    }

    public UploadQueue[] getUploadQueues() {
        return uploadQueues;
    }

    public void setUploadQueues(UploadQueue[] uploadQueues) {
        this.uploadQueues = uploadQueues;
    }

    public int[] getRequiredConnectivityTypes() {
        return requiredConnectivityTypes;
    }

    public void setRequiredConnectivityTypes(int[] requiredConnectivityTypes) {
        this.requiredConnectivityTypes = requiredConnectivityTypes;
    }

    public Regions getRegion() {
        return region;
    }

    public void setRegion(Regions region) {
        this.region = region;
    }

    /**
     * Builds a new provider on every call from the current pool and region, so setIdentityPool and
     * setRegion must be called first.
     */
    public AWSCredentialsProvider getCredentialsProvider(Context context) {
        return new CognitoCachingCredentialsProvider(
                context,
                getIdentityPool(),
                getRegion());
    }

    /**
     * Searches linearly by exact name. uploadQueues must be set first, since the no-argument
     * constructor leaves it null. An unknown name throws IllegalArgumentException.
     */
    public String getUploadQueuePrefix(String queueName) {
        for (UploadQueue uploadQueue : uploadQueues) {
            if (uploadQueue.name.equals(queueName))
                return uploadQueue.prefix;
        }

        throw new IllegalArgumentException("no UploadQueue named " + queueName);
    }
}
