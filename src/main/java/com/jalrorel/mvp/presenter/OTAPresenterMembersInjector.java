/*
 * Writes the given RxErrorHandler straight into OTAPresenter's error handler field, replacing any
 * earlier value.
 */
package com.jalrorel.mvp.presenter;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class OTAPresenterMembersInjector implements d.b_2<OTAPresenter> {
  public static void injectErrorHandler(OTAPresenter instance, RxErrorHandler errorHandler) {
    instance.mErrorHandler = errorHandler;
  }
}
