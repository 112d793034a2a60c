/*
 * Writes four values straight into fields of a DeviceManagerPresenter, so those fields must be
 * reachable from this package. DeviceManagerPresenterFactory.provideInstance calls each setter
 * once, right after building the presenter, and none of them needs an instance of this class.
 */
package com.jalrorel.mvp.presenter;

import android.app.Application;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DeviceManagerPresenterMembersInjector
    implements d.b_2<DeviceManagerPresenter> {
  public static void injectRxErrorHandler(DeviceManagerPresenter instance,
      RxErrorHandler rxErrorHandler) {
    // Stores the value even if null and replaces any earlier one; the target field here is named
    // errorHandler.
    instance.errorHandler = rxErrorHandler;
  }

  public static void injectApplication(DeviceManagerPresenter instance, Application application) {
    instance.application = application;
  }

  public static void injectImageLoader(DeviceManagerPresenter instance,
      ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectAppManager(DeviceManagerPresenter instance,
      AppManager appManager) {
    instance.appManager = appManager;
  }
}
