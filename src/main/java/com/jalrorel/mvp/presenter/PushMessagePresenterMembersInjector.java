/*
 * Sets PushMessagePresenter's error handler field to the given value; PushMessagePresenterFactory
 * calls it right after construction.
 */
package com.jalrorel.mvp.presenter;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class PushMessagePresenterMembersInjector implements d.b_2<PushMessagePresenter> {
  public static void injectErrorHandler(PushMessagePresenter instance, RxErrorHandler errorHandler) {
    instance.mErrorHandler = errorHandler;
  }
}
