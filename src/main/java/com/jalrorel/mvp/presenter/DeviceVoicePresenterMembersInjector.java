/*
 * Fills four fields of a DeviceVoicePresenter by direct assignment. DeviceVoicePresenterFactory
 * calls each setter once, right after construction.
 */
package com.jalrorel.mvp.presenter;

import android.app.Application;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DeviceVoicePresenterMembersInjector
    implements d.b_2<DeviceVoicePresenter> {
  public static void injectRxErrorHandler(DeviceVoicePresenter instance,
      RxErrorHandler rxErrorHandler) {
    // Field names are mixed here: mErrorHandler carries a prefix, but application, imageLoader and
    // appManager do not. A null argument is stored as is.
    instance.mErrorHandler = rxErrorHandler;
  }

  public static void injectApplication(DeviceVoicePresenter instance, Application application) {
    instance.application = application;
  }

  public static void injectImageLoader(DeviceVoicePresenter instance,
      ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectAppManager(DeviceVoicePresenter instance,
      AppManager appManager) {
    instance.appManager = appManager;
  }
}
