/*
 * Classifies the runtime environment by reading Android system properties through reflection and
 * the app's debuggable flag. getEnvironment tests for an emulator first, so the debuggable flag
 * only chooses between Debugger and Passed on a non-emulator.
 */
package com.qualevik.fido.client.sdk.state;

import android.content.pm.ApplicationInfo;

import com.qualevik.fido.client.sdk.core.impl.SdkState;

import java.lang.reflect.Method;

public class DeviceStateProbe {

    public static String getSystemProperty(String name) throws Exception {

        Class systemPropertyClazz = Class.forName("android.os.SystemProperties");
        // SystemProperties is looked up by name; get is static, so the receiver passed to invoke
        // is ignored.
        Method method = systemPropertyClazz.getMethod("get", new Class[] { String.class});

        return (String) method.invoke(systemPropertyClazz, new Object[] { name });
    }

    public static boolean isEmulator() {
        try {
            // All three properties are read before the test, and any exception makes the result
            // false, even if an earlier property already matched.
            boolean goldfish = getSystemProperty("ro.hardware").contains("goldfish");
            boolean emu = getSystemProperty("ro.kernel.qemu").equals("1");
            boolean sdk = getSystemProperty("ro.product.model").equals("sdk");
            if (emu || goldfish || sdk) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * An emulator reports Emulator even when the app is also debuggable.
     */
    public static String getEnvironment() {
        if (isEmulator()) {
            return EnvironmentResult.Emulator.name();
        } else if (isDebuggable()) {
            return EnvironmentResult.Debugger.name();
        } else {
            return EnvironmentResult.Passed.name();
        }
    }

    public static boolean isDebuggable() {
        return (SdkState.getInstance().getContext().getApplicationInfo().flags
                & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The names getEnvironment returns.
     */
    public enum EnvironmentResult {Emulator, Debugger, Passed}
}
