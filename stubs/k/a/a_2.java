// Stand-in for Timber (second relocation, obfuscated): debug logging to android.util.Log.
package k.a;

import android.util.Log;

public final class a_2 {

    private a_2() {
    }

    public static void b(String message) {
        String caller = new Throwable().getStackTrace()[1].getClassName();
        caller = caller.substring(caller.lastIndexOf('.') + 1);
        int inner = caller.indexOf('$');
        Log.d(inner > 0 ? caller.substring(0, inner) : caller, message);
    }
}
