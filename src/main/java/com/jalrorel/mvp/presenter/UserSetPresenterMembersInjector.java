/*
 * Static setters copying four values into a UserSetPresenter's fields by direct assignment.
 * UserSetPresenterFactory calls each one right after constructing the presenter.
 */
package com.jalrorel.mvp.presenter;

import android.app.Application;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class UserSetPresenterMembersInjector
    implements d.b_2<UserSetPresenter> {
  public static void injectRxErrorHandler(UserSetPresenter instance,
      RxErrorHandler rxErrorHandler) {
    // This presenter uses mErrorHandler and mApplication but unprefixed imageLoader and
    // appManager; renaming any field means editing the matching setter.
    instance.mErrorHandler = rxErrorHandler;
  }

  public static void injectApplication(UserSetPresenter instance, Application application) {
    instance.mApplication = application;
  }

  public static void injectImageLoader(UserSetPresenter instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectAppManager(UserSetPresenter instance, AppManager appManager) {
    instance.appManager = appManager;
  }
}
