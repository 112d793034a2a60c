/*
 * Sets four injected values on a CustomSettingsPresenter by direct field assignment, so each
 * target field must be visible to this package. The field names do not follow one pattern: the
 * error handler goes to mErrorHandler, while the others go to application, imageLoader and
 * appManager. Renaming any of these fields means changing this class.
 */
package com.jalrorel.mvp.presenter;

import android.app.Application;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class CustomSettingsPresenterMembersInjector implements d.b_2<CustomSettingsPresenter> {
  public static void injectErrorHandler(CustomSettingsPresenter instance,
      RxErrorHandler errorHandler) {
    instance.mErrorHandler = errorHandler;
  }

  public static void injectApplication(CustomSettingsPresenter instance, Application application) {
    instance.application = application;
  }

  public static void injectImageLoader(CustomSettingsPresenter instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectAppManager(CustomSettingsPresenter instance, AppManager appManager) {
    instance.appManager = appManager;
  }
}
