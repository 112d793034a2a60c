// Stand-in for AndroidUtilCode (served jar lacks the called members): toasts from any thread.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    // showLong
    public static void b(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    static void show(CharSequence text, int duration) {
        MAIN.post(() -> Toast.makeText(d_2.a(), text, duration).show());
    }

    static void show(int textRes, int duration) {
        show(d_2.a().getText(textRes), duration);
    }
}
