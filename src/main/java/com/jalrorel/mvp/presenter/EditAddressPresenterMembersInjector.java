/*
 * Four static setters writing straight into an EditAddressPresenter's fields, so those fields need
 * package or wider access. EditAddressPresenterFactory uses each setter once per build.
 */
package com.jalrorel.mvp.presenter;

import android.app.Application;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class EditAddressPresenterMembersInjector
    implements d.b_2<EditAddressPresenter> {
  public static void injectRxErrorHandler(EditAddressPresenter instance,
      RxErrorHandler rxErrorHandler) {
    // The error handler field here is mErrorHandler, while the other three fields have no prefix;
    // the setter stores null unchanged.
    instance.mErrorHandler = rxErrorHandler;
  }

  public static void injectApplication(EditAddressPresenter instance, Application application) {
    instance.application = application;
  }

  public static void injectImageLoader(EditAddressPresenter instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectAppManager(EditAddressPresenter instance, AppManager appManager) {
    instance.appManager = appManager;
  }
}
