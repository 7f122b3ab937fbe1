package com.microblink.entities;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the recognition SDK's native engine (the library behind the SDK's native calls):
 * it reads nothing from camera frames or images. It hands out context handles and keeps, per
 * handle, the values that a caller sets (result state, result fields, images, settings), so that
 * the stand-in recognizers report exactly what was set and the scanner's own code runs on it.
 */
public final class NativeContexts {

    private static long next = 1;
    private static final Map<Long, Map<String, Object>> VALUES = new HashMap<>();

    private NativeContexts() {}

    public static synchronized long create() {
        long handle = next++;
        VALUES.put(handle, new HashMap<>());
        return handle;
    }

    public static synchronized void set(long handle, String key, Object value) {
        Map<String, Object> values = VALUES.get(handle);
        if (values == null) {
            values = new HashMap<>();
            VALUES.put(handle, values);
        }
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(long handle, String key) {
        Map<String, Object> values = VALUES.get(handle);
        return values == null ? null : (T) values.get(key);
    }

    public static <T> T get(long handle, String key, T fallback) {
        T value = get(handle, key);
        return value == null ? fallback : value;
    }
}
