/*
 * Builds camera2 CameraCharacteristics and CaptureRequest keys from a key name and value type
 * through a key factory that is looked up once. The static initializer runs when the class loads.
 * When SamsungCameraCheck reports support, it loads a class from a jar on the system framework
 * path and resolves its static createKey method into createKeyMethod. If that lookup fails,
 * createKeyMethod stays null. Both factory methods call the reflected method, or
 * FallbackKeyMaker.createKey when it is null, and return null when support is absent or creation
 * fails.
 */
package camera.logo;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;

import dalvik.system.PathClassLoader;

import app.device.support.vendor.common.util.SamsungCameraCheck;
import sdk.core.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CameraKeys {

    /**
     * Its parent is this class's own loader, so classes loaded from the jar can still resolve app
     * and platform classes; it stays null when the support check fails.
     */
    public static ClassLoader keyMakerLoader = null;
    /**
     * Static createKey(int, Object[]) from keyMakerLoader, invoked with a null receiver; null
     * selects FallbackKeyMaker in both factory methods.
     */
    public static Method createKeyMethod = null;

    static {
        // If supported, use the KeyMaker utility class from the preloaded Samsung camera sdk jar
        if(SamsungCameraCheck.isSupported()) {
            keyMakerLoader = new PathClassLoader("/system/framework/scamera_sdk_util.jar", CameraKeys.class.getClassLoader());

            try {
                // Passing true to forName runs the loaded class's static initializers here, while
                // this class is itself initializing.
                createKeyMethod = Class.forName("com.samsung.android.sdk.camera.impl.internal.KeyMaker", true, keyMakerLoader).getMethod("createKey", int.class, Object[].class);
                Logger.log(CameraKeys.class, "Key Maker createKey Impl. from preloaded jar.");
            }
            catch (ClassNotFoundException | NoSuchMethodException e) {
                Logger.log(CameraKeys.class, "No Key Maker createKey Impl. Fallback to embedded one.");
                createKeyMethod = null;
            }
        }
    }

    /**
     * Returns null when the support check fails or key creation throws, so every caller must
     * handle null.
     */
    public static <T> CameraCharacteristics.Key<T> createCharacteristicsKey(String key, Class<T> type) {
        KeyDescriptor charsKeyDesc = new KeyDescriptor.KeyDescriptorBuilder<>(type);

        CameraCharacteristics.Key<T> characteristicsKey = null;

        if(SamsungCameraCheck.isSupported()) {
            if (createKeyMethod == null) { //  fallback
                try {
                    // The argument array ends in 0 here and in 1 in createCaptureRequestKey; that
                    // last element is the only difference between the two arrays. Any exception
                    // here, including a failed cast of the result, is logged and yields null.
                    characteristicsKey = (CameraCharacteristics.Key<T>)FallbackKeyMaker.createKey(new Object[] { key, charsKeyDesc.keyType, 0});
                } catch (Exception e1) {
                    Logger.log(CameraKeys.class, e1, "Fail to create Camera Key.");
                    characteristicsKey = null;
                }
            }
            else { // use preloaded library
                try {
                    // Only the three reflective exceptions are caught; an exception thrown inside
                    // createKey arrives wrapped in InvocationTargetException and also yields null.
                    characteristicsKey = (CameraCharacteristics.Key<T>) createKeyMethod.invoke(null, 1, new Object[] { key, charsKeyDesc.keyType, 0 });
                } catch (IllegalArgumentException | InvocationTargetException | IllegalAccessException e) {
                    Logger.log(CameraKeys.class, e, "Fail to create Camera Key.");
                    characteristicsKey = null;
                }
            }
        }

        return characteristicsKey;
    }

    /**
     * Mirrors createCharacteristicsKey step for step but casts to CaptureRequest.Key and passes 1
     * as the last array element.
     */
    public static <T> CaptureRequest.Key<T> createCaptureRequestKey(String key , Class<T> type) {
        KeyDescriptor KeyDesc = new KeyDescriptor.KeyDescriptorBuilder<>(type);

        CaptureRequest.Key<T> requestKey = null;

        if(SamsungCameraCheck.isSupported()) {
            if (createKeyMethod == null) {  //  fallback
                try {
                    requestKey = (CaptureRequest.Key<T>)FallbackKeyMaker.createKey(new Object[] { key, KeyDesc.keyType, 1});
                } catch (Exception e1) {
                    Logger.log(CameraKeys.class, e1, "Failed to create Camera Key");
                    requestKey = null;
                }
            }
            else { // use preloaded library
                try {
                    requestKey = (CaptureRequest.Key<T>) createKeyMethod.invoke(null, 1, new Object[] { key, KeyDesc.keyType, 1 });
                } catch (IllegalArgumentException | InvocationTargetException | IllegalAccessException e) {
                    Logger.log(CameraKeys.class, e, "Fail to create Camera Key.");
                    requestKey = null;
                }
            }
        }

        return requestKey;
    }
}
