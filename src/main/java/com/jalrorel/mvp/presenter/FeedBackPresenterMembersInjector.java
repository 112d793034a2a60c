/*
 * Direct field writers for a FeedBackPresenter, each setting one value. FeedBackPresenterFactory
 * invokes all four after construction, error handler first.
 */
package com.jalrorel.mvp.presenter;

import android.app.Application;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class FeedBackPresenterMembersInjector
    implements d.b_2<FeedBackPresenter> {
  public static void injectRxErrorHandler(FeedBackPresenter instance,
      RxErrorHandler rxErrorHandler) {
    // Writes mErrorHandler, whereas the application, image loader and app manager fields are
    // unprefixed; a repeat call simply overwrites.
    instance.mErrorHandler = rxErrorHandler;
  }

  public static void injectApplication(FeedBackPresenter instance, Application application) {
    instance.application = application;
  }

  public static void injectImageLoader(FeedBackPresenter instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectAppManager(FeedBackPresenter instance, AppManager appManager) {
    instance.appManager = appManager;
  }
}
