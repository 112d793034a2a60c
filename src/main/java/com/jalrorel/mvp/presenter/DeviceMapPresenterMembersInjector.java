/*
 * Assigns four values directly to fields of a DeviceMapPresenter, which therefore cannot be
 * private. Each static setter is independent and is called once per build by
 * DeviceMapPresenterFactory.
 */
package com.jalrorel.mvp.presenter;

import android.app.Application;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DeviceMapPresenterMembersInjector
    implements d.b_2<DeviceMapPresenter> {
  public static void injectRxErrorHandler(DeviceMapPresenter instance,
      RxErrorHandler rxErrorHandler) {
    // No null check and no guard against repeat calls; the last value written wins.
    instance.errorHandler = rxErrorHandler;
  }

  public static void injectApplication(DeviceMapPresenter instance, Application application) {
    instance.application = application;
  }

  public static void injectImageLoader(DeviceMapPresenter instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectAppManager(DeviceMapPresenter instance, AppManager appManager) {
    instance.appManager = appManager;
  }
}
