// Stand-in for Hawk under a second obfuscated name: hands on to the served com.orhanobut.hawk.Hawk.
package c.p.a;

import com.orhanobut.hawk.Hawk;

public final class g {

    private g() {
    }

    public static <T> T a(String key, T defaultValue) {
        return Hawk.get(key, defaultValue);
    }
}
