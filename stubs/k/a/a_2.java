// Stand-in for Timber (second relocation, obfuscated): hands on to the served Timber.
package k.a;

import timber.log.Timber;

public final class a_2 {

    private a_2() {
    }

    public static void b(String message) {
        Timber.d(message);
    }
}
