package com.qualevik.fido.client.sdk.state;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.exts.DeviceInfoExtension;
import com.qualevik.fido.client.sdk.model.DeviceInfo;
import com.qualevik.fido.client.sdk.util.DeviceUtils;

public class StatusServiceImpl implements StatusService {

    public StatusServiceImpl() {
    }

    /**
     * Writes "a" when either check reports a changed device. Nothing here catches an exception
     * from either check, so it propagates out of getStatus.
     */
    private void putDeviceCheck(Bundle b) {
        f.i.a.b rootChecker = new f.i.a.b(SdkState.getInstance().getContext());
        boolean rooted = rootChecker.a();
        rooted = rooted || DeviceUtils.isModified(); // Only check for modifications if not rooted.

        // "a" stands for CheckResult.NotPassed, "b" for CheckResult.Passed.
        b.putString("device", rooted ? "a" : "b");
    }

    private void putEnvironment(Bundle b) {
        b.putString("environment", DeviceStateProbe.getEnvironment());
    }

    @Override
    public Bundle getStatus() {
        // Ensure that the SDK has been initialised:
        if (!SdkState.getInstance().isLocked()) {
            String msg = "The FIDO SDK is not initialized";

            throw new RuntimeException(msg);
        }
        // Every value is a string. "environment" and "device" hold single letters; the rest are
        // copied from DeviceInfo.
        Bundle b = new Bundle();
        putEnvironment(b);
        putDeviceCheck(b);
        // Device Information
        DeviceInfoExtension di = new DeviceInfoExtension();
        DeviceInfo dInfo = di.getDeviceInfo();
        b.putString("appId", dInfo.getAppId());
        b.putString("deviceId", dInfo.getDeviceId());
        b.putString("make", dInfo.getMake());
        b.putString("model", dInfo.getModel());
        b.putString("name", dInfo.getName());
        b.putString("notificationToken", dInfo.getNotificationToken());
        b.putString("osVersion", dInfo.getOsVersion());
        b.putString("sdkVersion", dInfo.getSdkVersion());
        return b;
    }

    /**
     * Declaration order matches the letters written under "device": ordinal 0 is "a" and ordinal 1
     * is "b".
     */
    public enum CheckResult { NotPassed, Passed }
}
