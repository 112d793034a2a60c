/*
 * Sets four fields of a LoginPresenter by plain assignment, so those fields cannot be private.
 * LoginPresenterFactory calls each setter once per build.
 */
package com.jalrorel.mvp.presenter;

import android.app.Application;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class LoginPresenterMembersInjector
    implements d.b_2<LoginPresenter> {
  public static void injectRxErrorHandler(LoginPresenter instance,
      RxErrorHandler rxErrorHandler) {
    // Targets errorHandler, without the m prefix some sibling presenters use; null is stored as
    // given.
    instance.errorHandler = rxErrorHandler;
  }

  public static void injectApplication(LoginPresenter instance, Application application) {
    instance.application = application;
  }

  public static void injectImageLoader(LoginPresenter instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectAppManager(LoginPresenter instance, AppManager appManager) {
    instance.appManager = appManager;
  }
}
