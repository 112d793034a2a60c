/*
 * Application that keeps a static reference to itself and forwards attachBaseContext, onCreate and
 * onTerminate to an AppDelegate, which also supplies the AppComponent that screens use for setup.
 */
package com.jalrorel.baseconfig;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.jess.arms.base.App;
import com.jess.arms.base.delegate.AppDelegate;
import com.jess.arms.di.component.AppComponent;

/** The app: hands its life cycle to the framework, which reads GlobalConfiguration from the manifest. */
public class DraletroApplication extends Application implements App {

    private static DraletroApplication instance;

    private AppDelegate mAppDelegate;

    public static DraletroApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before onCreate runs, so getInstance returns null only before the app is attached.
        instance = this;
        // The delegate exists only from here on; onCreate and getAppComponent would throw
        // NullPointerException if they ran before this line.
        mAppDelegate = new AppDelegate(base);
        mAppDelegate.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAppDelegate.onCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        mAppDelegate.onTerminate(this);
    }

    @NonNull
    @Override
    public AppComponent getAppComponent() {
        return mAppDelegate.getAppComponent();
    }
}
