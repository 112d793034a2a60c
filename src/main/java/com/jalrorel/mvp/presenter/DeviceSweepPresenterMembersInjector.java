/*
 * Static setters that place four values into a DeviceSweepPresenter's fields by direct assignment.
 * DeviceSweepPresenterFactory calls them in turn after the presenter is constructed.
 */
package com.jalrorel.mvp.presenter;

import android.app.Application;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DeviceSweepPresenterMembersInjector
    implements d.b_2<DeviceSweepPresenter> {
  public static void injectRxErrorHandler(DeviceSweepPresenter instance,
      RxErrorHandler rxErrorHandler) {
    // This presenter names its handler and application fields mErrorHandler and mApplication,
    // while imageLoader and appManager carry no prefix; renaming any of them means changing these
    // setters too.
    instance.mErrorHandler = rxErrorHandler;
  }

  public static void injectApplication(DeviceSweepPresenter instance, Application application) {
    instance.mApplication = application;
  }

  public static void injectImageLoader(DeviceSweepPresenter instance,
      ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectAppManager(DeviceSweepPresenter instance,
      AppManager appManager) {
    instance.appManager = appManager;
  }
}
