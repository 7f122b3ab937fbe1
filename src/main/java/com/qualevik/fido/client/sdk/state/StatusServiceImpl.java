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
     * Writes NotPassed when either check reports a changed device. Nothing here catches an exception
     * from either check, so it propagates out of getStatus.
     */
    private void putDeviceCheck(Bundle b) {
        com.scottyab.rootbeer.RootBeer rootChecker = new com.scottyab.rootbeer.RootBeer(SdkState.getInstance().getContext());
        boolean rooted = rootChecker.isRooted();
        rooted = rooted || DeviceUtils.isModified(); // Only check for modifications if not rooted.

        b.putString("device", (rooted ? CheckResult.NotPassed : CheckResult.Passed).name());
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
        // Every value is a string. "environment" and "device" hold result names; the rest are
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
     * The names written under "device".
     */
    public enum CheckResult { NotPassed, Passed }
}
