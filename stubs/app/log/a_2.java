// Stand-in for Timber (relocated, obfuscated): hands on to the served Timber, whose planted trees get each call.
package app.log;

import timber.log.Timber;

public final class a_2 {

    private a_2() {
    }

    /** Debug message; formatted with the arguments when there are any. */
    public static void b(String message, Object... args) {
        Timber.d(message, args);
    }

    /** Error with the throwable's stack trace. */
    public static void a(Throwable t) {
        Timber.e(t);
    }

    /** A log destination (Timber's tree). */
    public abstract static class b_2 extends Timber.Tree {

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            a(priority, tag, message, t);
        }

        protected abstract void a(int priority, String tag, String message, Throwable t);
    }
}
