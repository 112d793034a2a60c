/*
 * Builds PushMessagePresenter objects from three providers: the PushMessageModel2 and
 * PushMessageView go into the constructor, and the RxErrorHandler is written into the presenter
 * afterwards through PushMessagePresenterMembersInjector. The instance method get and the static
 * newInstance share that path, and create only wraps the constructor.
 */
package com.jalrorel.mvp.presenter;

import app.contract.PushMessageModel2;
import app.contract.PushMessageView;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class PushMessagePresenterFactory implements d.c.b_2<PushMessagePresenter> {
  private final f.a.a_2<PushMessageModel2> pushModelProvider;

  /**
   * Supplies the PushMessageView used as the presenter's second constructor argument.
   */
  private final f.a.a_2<PushMessageView> pushRepositoryProvider;

  private final f.a.a_2<RxErrorHandler> rxErrorHandlerProvider;

  public PushMessagePresenterFactory(
      f.a.a_2<PushMessageModel2> pushModelProvider,
      f.a.a_2<PushMessageView> pushRepositoryProvider,
      f.a.a_2<RxErrorHandler> rxErrorHandlerProvider) {
    this.pushModelProvider = pushModelProvider;
    this.pushRepositoryProvider = pushRepositoryProvider;
    this.rxErrorHandlerProvider = rxErrorHandlerProvider;
  }

  @Override
  public PushMessagePresenter get() {
    // Each call yields a new PushMessagePresenter built from fresh provider values.
    return newInstance(pushModelProvider, pushRepositoryProvider, rxErrorHandlerProvider);
  }

  public static PushMessagePresenterFactory create(
      f.a.a_2<PushMessageModel2> pushModelProvider,
      f.a.a_2<PushMessageView> pushRepositoryProvider,
      f.a.a_2<RxErrorHandler> rxErrorHandlerProvider) {
    return new PushMessagePresenterFactory(pushModelProvider, pushRepositoryProvider, rxErrorHandlerProvider);
  }

  public static PushMessagePresenter newInstance(
      f.a.a_2<PushMessageModel2> pushModelProvider,
      f.a.a_2<PushMessageView> pushRepositoryProvider,
      f.a.a_2<RxErrorHandler> rxErrorHandlerProvider) {
    // The constructor runs before the error handler is set, so it cannot use that field.
    PushMessagePresenter instance = new PushMessagePresenter(pushModelProvider.get(), pushRepositoryProvider.get());
    PushMessagePresenterMembersInjector.injectErrorHandler(instance, rxErrorHandlerProvider.get());
    return instance;
  }
}
