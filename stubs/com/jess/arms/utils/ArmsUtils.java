// Stand-in for MVPArms (not served): helpers for messages, navigation and the app component.
package com.jess.arms.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.jess.arms.base.App;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.AppManager;

public final class ArmsUtils {

    private ArmsUtils() {
    }

    /** Shows the text briefly over the current screen (a toast: Material's Snackbar is not used). */
    public static void snackbarText(String text) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Activity current = AppManager.getAppManager().getCurrentActivity();
            if (current == null) {
                Log.w("ArmsUtils", "No screen to show \"" + text + "\" on");
                return;
            }
            Toast.makeText(current, text, Toast.LENGTH_SHORT).show();
        });
    }

    public static void startActivity(Intent intent) {
        AppManager.getAppManager().startActivity(intent);
    }

    public static AppComponent obtainAppComponentFromContext(Context context) {
        Context application = context.getApplicationContext();
        if (!(application instanceof App)) {
            throw new IllegalStateException(application.getClass().getName() + " does not implement "
                    + App.class.getName());
        }
        return ((App) application).getAppComponent();
    }
}
