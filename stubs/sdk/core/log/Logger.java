package sdk.core.log;

import android.util.Log;

/**
 * Stand-in for the recognition SDK's log: the message's "{}" placeholders are filled with the
 * arguments in order and the line is written to the Android log under the caller's class name.
 */
public final class Logger {

    private Logger() {}

    public static void e(Object caller, String message, Object... args) {
        StringBuilder out = new StringBuilder();
        int argument = 0;
        int from = 0;
        int at;
        while ((at = message.indexOf("{}", from)) >= 0) {
            out.append(message, from, at).append(argument < args.length ? args[argument++] : "{}");
            from = at + 2;
        }
        out.append(message.substring(from));
        Log.e(caller.getClass().getSimpleName(), out.toString());
    }

    public static void debug(Object caller, String message, Object... args) {
        Log.d(caller.getClass().getSimpleName(), String.format(message.replace("{}", "%s"), args));
    }

    public static void log(Class<?> caller, String message) {
        Log.i(caller.getSimpleName(), message);
    }

    public static void log(Class<?> caller, Throwable error, String message) {
        Log.w(caller.getSimpleName(), message, error);
    }
}
