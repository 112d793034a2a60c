/*
 * Assigns injected values directly to the mErrorHandler and mApplication fields of a
 * RegisterPresenter. Both fields must be visible to this package, and renaming either requires
 * changing this class.
 */
package com.jalrorel.mvp.presenter;

import android.app.Application;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class RegisterPresenterMembersInjector implements d.b_2<RegisterPresenter> {
  public static void injectErrorHandler(RegisterPresenter instance,
      RxErrorHandler errorHandler) {
    instance.mErrorHandler = errorHandler;
  }

  public static void injectApplication(RegisterPresenter instance, Application application) {
    instance.mApplication = application;
  }
}
