// Stand-in for Timber (relocated, obfuscated): debug and error logging to android.util.Log.
package app.log;

import android.util.Log;

public final class a_2 {

    private a_2() {
    }

    /** Debug message; formatted with the arguments when there are any. */
    public static void b(String message, Object... args) {
        String text = args.length == 0 ? message : String.format(message, args);
        Log.d(tagOf(new Throwable().getStackTrace()[1]), text);
    }

    /** Error with the throwable's stack trace. */
    public static void a(Throwable t) {
        Log.e(tagOf(new Throwable().getStackTrace()[1]), Log.getStackTraceString(t));
    }

    /** The simple name of the calling class, without inner-class suffixes. */
    private static String tagOf(StackTraceElement caller) {
        String name = caller.getClassName();
        name = name.substring(name.lastIndexOf('.') + 1);
        int inner = name.indexOf('$');
        return inner > 0 ? name.substring(0, inner) : name;
    }

    /** A log destination. */
    public abstract static class b_2 {

        protected abstract void a(int priority, String tag, String message, Throwable t);
    }
}
