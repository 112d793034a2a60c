/*
 * Sets four injected values on a UserProfilePresenter by direct field assignment. The error
 * handler goes to mErrorHandler, while the others go to application, imageLoader and appManager.
 * All four fields must be visible to this package, and renaming any of them means changing this
 * class.
 */
package com.jalrorel.mvp.presenter;

import android.app.Application;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class UserProfilePresenterMembersInjector implements d.b_2<UserProfilePresenter> {
  public static void injectErrorHandler(UserProfilePresenter instance,
      RxErrorHandler errorHandler) {
    instance.mErrorHandler = errorHandler;
  }

  public static void injectApplication(UserProfilePresenter instance, Application application) {
    instance.application = application;
  }

  public static void injectImageLoader(UserProfilePresenter instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectAppManager(UserProfilePresenter instance, AppManager appManager) {
    instance.appManager = appManager;
  }
}
