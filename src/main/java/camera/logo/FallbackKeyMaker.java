/*
 * Builds a camera2 key from an argument array of name, value class and kind, choosing the key type
 * by kind.
 */
package camera.logo;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;

/**
 * Makes a camera key by name when the device's own key maker is missing: the arguments are the
 * name, the value type and the kind (0 = characteristics key, 1 = capture request key).
 */
public final class FallbackKeyMaker {
    private FallbackKeyMaker() {}

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object createKey(Object[] args) {
        String name = (String) args[0];
        Class type = (Class) args[1];
        int kind = (Integer) args[2];
        // Any kind other than 0 gives a CaptureRequest.Key, so kind 2 also yields a request key.
        return kind == 0 ? new CameraCharacteristics.Key(name, type) : new CaptureRequest.Key(name, type);
    }
}
