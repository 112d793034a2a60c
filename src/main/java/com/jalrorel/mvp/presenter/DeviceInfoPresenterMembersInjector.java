/*
 * Assigns injected values straight to the errorHandler, application, imageLoader and appManager
 * fields of a DeviceInfoPresenter. Each of these fields must be reachable from this package, and
 * any rename there must be repeated in this class.
 */
package com.jalrorel.mvp.presenter;

import android.app.Application;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DeviceInfoPresenterMembersInjector implements d.b_2<DeviceInfoPresenter> {
  public static void injectErrorHandler(DeviceInfoPresenter instance,
      RxErrorHandler errorHandler) {
    instance.errorHandler = errorHandler;
  }

  public static void injectApplication(DeviceInfoPresenter instance, Application application) {
    instance.application = application;
  }

  public static void injectImageLoader(DeviceInfoPresenter instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectAppManager(DeviceInfoPresenter instance, AppManager appManager) {
    instance.appManager = appManager;
  }
}
