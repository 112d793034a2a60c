// Stand-in for AndroidUtilCode (served jar lacks the called members): holds the application, set by init at app start (Utils).
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class d_2 {

    private static Application app;
    private static WeakReference<Activity> current = new WeakReference<>(null);

    // Must be called once from Application.onCreate.
    public static void init(Application application) {
        if (app == application) {
            return;
        }
        app = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                current = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                current = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (current.get() == activity) {
                    current = new WeakReference<>(null);
                }
            }
        });
    }

    // getApp
    public static Context a() {
        // Without init this stub throws, unlike AndroidUtilCode's Utils.getApp, which first tries
        // to find the running application by reflection and throws only if that fails.
        if (app == null) {
            throw new IllegalStateException("com.blankj.utilcode.util.d_2.init(Application) was not called");
        }
        return app;
    }

    // The activity created or resumed last, if it is still alive.
    static Activity currentActivity() {
        return current.get();
    }
}
