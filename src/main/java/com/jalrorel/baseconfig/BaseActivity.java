/*
 * Base screen for the MVP framework. onCreate runs the subclass's component setup with the
 * application's AppComponent, sets the layout id that initView returns, calls initData, and then
 * registers on the default EventBus only when the screen declares @Subscribe methods. onDestroy
 * undoes this: it unregisters, tells the presenter to clean up and drops it. Of the IView
 * callbacks, showMessage shows a toast, launchActivity starts a screen and killMyself finishes;
 * the two loading callbacks do nothing.
 */
package com.jalrorel.baseconfig;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.jess.arms.base.App;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.mvp.IPresenter;
import com.jess.arms.mvp.IView;

import java.lang.reflect.Method;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The one base of the app's screens: gets the presenter through the screen's component, shows the
 * layout that initView returns, then runs initData.
 */
public abstract class BaseActivity<P extends IPresenter> extends AppCompatActivity implements IView {

    /**
     * Set through BaseActivity_MembersInjector. It stays null when nothing injects it, so callers
     * must check it before use.
     */
    @Inject
    @Nullable
    protected P mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initView and initData, so anything the component sets, such as mPresenter,
        // is ready when they run. The cast requires the Application object to implement App.
        setupActivityComponent(((App) getApplication()).getAppComponent());
        int layoutResID = initView(savedInstanceState);
        // A result of 0 skips setContentView, so no layout is set here.
        if (layoutResID != 0) {
            setContentView(layoutResID);
        }
        initData(savedInstanceState);
        // As the framework does: a screen with @Subscribe methods hears EventBus while it lives.
        if (hasSubscriberMethods() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private boolean hasSubscriberMethods() {
        // Only methods declared on the concrete screen class are checked. A @Subscribe method
        // inherited from a superclass does not cause registration.
        for (Method method : getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The presenter cleans up first; the reference is then dropped so the destroyed screen no
        // longer holds it.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        mPresenter = null;
    }

    @Nullable
    public P getPresenter() {
        return mPresenter;
    }

    public abstract void setupActivityComponent(@NonNull AppComponent appComponent);

    public abstract int initView(@Nullable Bundle savedInstanceState);

    public abstract void initData(@Nullable Bundle savedInstanceState);

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showMessage(@NonNull String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
        startActivity(intent);
    }

    @Override
    public void killMyself() {
        finish();
    }
}
