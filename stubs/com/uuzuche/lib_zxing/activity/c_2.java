// Stand-in for zxing-library (not served): remembers the screen size that the scan frame is sized from (ZXingLibrary.initDisplayOpinion).
package com.uuzuche.lib_zxing.activity;

import android.app.Application;
import android.util.DisplayMetrics;

public class c_2 {

    static volatile DisplayMetrics screen;

    public static void a(Application application) {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setTo(application.getResources().getDisplayMetrics());
        screen = metrics;
    }
}
