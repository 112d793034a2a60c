// Stand-in for AndroidUtilCode (served jar lacks the called members): short (a) and long (b) toasts (ToastUtils).
package com.blankj.utilcode.util;

import android.widget.Toast;

public class c_2 {

    public static void a(CharSequence text) {
        ToastUtils.show(text, Toast.LENGTH_SHORT);
    }

    public static void a(int textRes) {
        ToastUtils.show(textRes, Toast.LENGTH_SHORT);
    }

    public static void b(CharSequence text) {
        ToastUtils.show(text, Toast.LENGTH_LONG);
    }

    public static void b(int textRes) {
        ToastUtils.show(textRes, Toast.LENGTH_LONG);
    }
}
