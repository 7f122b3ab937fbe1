package support.outline;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shared pieces of the navigation argument and direction classes: building their toString texts,
 * reading an argument bundle, and a linear interpolation.
 */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder start(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder begin(String start) {
        return new StringBuilder(start);
    }

    public static String appendInt(StringBuilder builder, int value, String end) {
        return builder.append(value).append(end).toString();
    }

    public static String appendBoolean(StringBuilder builder, boolean value, String end) {
        return builder.append(value).append(end).toString();
    }

    public static String endWithInt(StringBuilder builder, int value, String end) {
        return builder.append(value).append(end).toString();
    }

    public static String endWithBoolean(StringBuilder builder, boolean value, String end) {
        return builder.append(value).append(end).toString();
    }

    public static String build(StringBuilder builder, int value, String end) {
        return builder.append(value).append(end).toString();
    }

    public static String finish(StringBuilder builder, int value, String end) {
        return builder.append(value).append(end).toString();
    }

    public static String finish(StringBuilder builder, boolean value, String end) {
        return builder.append(value).append(end).toString();
    }

    public static String concat(String start, Object value) {
        return start + value;
    }

    /** Whether the argument bundle (which must not be null) holds the key, read with the class's loader. */
    public static boolean containsArgument(Bundle bundle, String name, Class<?> owner, String key) {
        Intrinsics.checkParameterIsNotNull(bundle, name);
        bundle.setClassLoader(owner.getClassLoader());
        return bundle.containsKey(key);
    }

    public static boolean hasArgument(Bundle bundle, String name, Class<?> owner, String key) {
        return containsArgument(bundle, name, owner, key);
    }

    public static boolean hasBundleKey(Bundle bundle, String name, Class<?> owner, String key) {
        return containsArgument(bundle, name, owner, key);
    }

    /** (end - start) * fraction + from */
    public static float interpolate(float end, float start, float fraction, float from) {
        return (end - start) * fraction + from;
    }
}
