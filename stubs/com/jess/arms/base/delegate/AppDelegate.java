// Stand-in for MVPArms (not served): runs the framework for the Application, set up by the manifest's ConfigModules.
package com.jess.arms.base.delegate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.module.GlobalConfigModule;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.ConfigModule;

import java.util.ArrayList;
import java.util.List;

public final class AppDelegate implements AppLifecycles {

    /** The meta-data value that marks a manifest entry as a ConfigModule class name. */
    private static final String CONFIG_MODULE = "ConfigModule";

    private final List<ConfigModule> modules;
    private final List<AppLifecycles> appLifecycles = new ArrayList<>();
    private final List<Application.ActivityLifecycleCallbacks> activityLifecycles = new ArrayList<>();
    private final List<FragmentManager.FragmentLifecycleCallbacks> fragmentLifecycles = new ArrayList<>();
    private final Application.ActivityLifecycleCallbacks fragmentRegistrar = new FragmentRegistrar();
    private AppComponent appComponent;

    public AppDelegate(Context context) {
        modules = parseManifest(context);
        for (ConfigModule module : modules) {
            module.injectAppLifecycle(context, appLifecycles);
            module.injectActivityLifecycle(context, activityLifecycles);
            module.injectFragmentLifecycle(context, fragmentLifecycles);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        for (AppLifecycles lifecycle : appLifecycles) {
            lifecycle.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate(Application application) {
        GlobalConfigModule.Builder options = GlobalConfigModule.builder();
        for (ConfigModule module : modules) {
            module.applyOptions(application, options);
        }
        appComponent = AppComponent.builder()
                .application(application)
                .globalConfigModule(options.build())
                .build();
        AppManager.getAppManager().init(application);
        // Only this registrar and the ConfigModules' callbacks are registered here; MVPArms also
        // registers its own activity lifecycle, which drives each activity's delegate, and a
        // ComponentCallbacks on the application.
        application.registerActivityLifecycleCallbacks(fragmentRegistrar);
        for (Application.ActivityLifecycleCallbacks lifecycle : activityLifecycles) {
            application.registerActivityLifecycleCallbacks(lifecycle);
        }
        for (AppLifecycles lifecycle : appLifecycles) {
            lifecycle.onCreate(application);
        }
    }

    @Override
    public void onTerminate(Application application) {
        application.unregisterActivityLifecycleCallbacks(fragmentRegistrar);
        for (Application.ActivityLifecycleCallbacks lifecycle : activityLifecycles) {
            application.unregisterActivityLifecycleCallbacks(lifecycle);
        }
        for (AppLifecycles lifecycle : appLifecycles) {
            lifecycle.onTerminate(application);
        }
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    private static List<ConfigModule> parseManifest(Context context) {
        List<ConfigModule> found = new ArrayList<>();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return found;
            }
            for (String key : info.metaData.keySet()) {
                if (CONFIG_MODULE.equals(info.metaData.get(key))) {
                    found.add(newConfigModule(key));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Cannot read the manifest meta-data", e);
        }
        return found;
    }

    private static ConfigModule newConfigModule(String className) {
        Object module;
        try {
            module = Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create ConfigModule " + className, e);
        }
        if (!(module instanceof ConfigModule)) {
            throw new IllegalStateException(className + " is not a ConfigModule");
        }
        return (ConfigModule) module;
    }

    /** Puts the ConfigModules' fragment callbacks on each new FragmentActivity's fragment manager. */
    private final class FragmentRegistrar implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof FragmentActivity) {
                FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
                for (FragmentManager.FragmentLifecycleCallbacks lifecycle : fragmentLifecycles) {
                    manager.registerFragmentLifecycleCallbacks(lifecycle, true);
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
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
        }
    }
}
