/*
 * Writes injected values straight into the mErrorHandler and mApplication fields of a
 * CleanHistoryPrsenter. Both fields must therefore be visible to this package, and renaming either
 * one means changing this class.
 */
package com.jalrorel.mvp.presenter;

import android.app.Application;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class CleanHistoryPresenterMembersInjector implements d.b_2<CleanHistoryPrsenter> {
  public static void injectErrorHandler(CleanHistoryPrsenter instance,
      RxErrorHandler errorHandler) {
    instance.mErrorHandler = errorHandler;
  }

  public static void injectApplication(CleanHistoryPrsenter instance, Application application) {
    instance.mApplication = application;
  }
}
