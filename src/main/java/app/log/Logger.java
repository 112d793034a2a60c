package app.log;

import android.util.Log;

/**
 * Static log facade over android.util.Log. A message with arguments is formatted with
 * String.format ("%s"); the tag is the calling class's simple name unless tag(String) names one.
 */
public final class Logger {

    private Logger() {
    }

    public static void error(String message, Object... args) {
        Log.e(callerTag(), format(message, args));
    }

    public static void debug(String message) {
        Log.d(callerTag(), String.valueOf(message));
    }

    public static Tagged tag(String tag) {
        return new Tagged(tag);
    }

    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? String.valueOf(message) : String.format(message, args);
    }

    private static String callerTag() {
        String name = new Throwable().getStackTrace()[2].getClassName();
        name = name.substring(name.lastIndexOf('.') + 1);
        int inner = name.indexOf('$');
        return inner > 0 ? name.substring(0, inner) : name;
    }

    /** Logs under a fixed tag. */
    public static final class Tagged {
        private final String tag;

        private Tagged(String tag) {
            this.tag = tag;
        }

        public void error(String message) {
            Log.e(tag, String.valueOf(message));
        }

        public void debug(String message) {
            Log.d(tag, String.valueOf(message));
        }
    }
}
