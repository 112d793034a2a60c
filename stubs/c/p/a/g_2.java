// Stand-in for Hawk under an obfuscated name: hands on to the served com.orhanobut.hawk.Hawk.
package c.p.a;

import android.content.Context;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.HawkBuilder;
import com.orhanobut.hawk.NoEncryption;

public final class g_2 {

    private g_2() {
    }

    public static <T> T a(String key, T defaultValue) {
        return Hawk.get(key, defaultValue);
    }

    public static <T> boolean b(String key, T value) {
        return Hawk.put(key, value);
    }

    /** Values are stored unencrypted: the default encryption needs a native library. */
    public static Init a(Context context) {
        return new Init(Hawk.init(context).setEncryption(new NoEncryption()));
    }

    public static final class Init {

        private final HawkBuilder builder;

        Init(HawkBuilder builder) {
            this.builder = builder;
        }

        public void a() {
            builder.build();
        }
    }
}
