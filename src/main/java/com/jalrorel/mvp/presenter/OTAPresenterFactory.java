/*
 * Builds OTAPresenter objects from three providers: the OtaModel and OtaView go into the
 * constructor, and the RxErrorHandler is set afterwards through OTAPresenterMembersInjector. The
 * instance method get and the static newInstance follow the same path, and create only wraps the
 * constructor.
 */
package com.jalrorel.mvp.presenter;

import app.contract.OtaModel;
import app.contract.OtaView;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class OTAPresenterFactory implements d.c.b_2<OTAPresenter> {
  private final f.a.a_2<OtaModel> otaServiceProvider;

  /**
   * Supplies the OtaView that becomes OTAPresenter's second constructor argument.
   */
  private final f.a.a_2<OtaView> otaRepositoryProvider;

  private final f.a.a_2<RxErrorHandler> rxErrorHandlerProvider;

  public OTAPresenterFactory(
      f.a.a_2<OtaModel> otaServiceProvider,
      f.a.a_2<OtaView> otaRepositoryProvider,
      f.a.a_2<RxErrorHandler> rxErrorHandlerProvider) {
    this.otaServiceProvider = otaServiceProvider;
    this.otaRepositoryProvider = otaRepositoryProvider;
    this.rxErrorHandlerProvider = rxErrorHandlerProvider;
  }

  @Override
  public OTAPresenter get() {
    // Each call builds a new OTAPresenter and asks every provider for a value again.
    return newInstance(otaServiceProvider, otaRepositoryProvider, rxErrorHandlerProvider);
  }

  public static OTAPresenterFactory create(
      f.a.a_2<OtaModel> otaServiceProvider,
      f.a.a_2<OtaView> otaRepositoryProvider,
      f.a.a_2<RxErrorHandler> rxErrorHandlerProvider) {
    return new OTAPresenterFactory(otaServiceProvider, otaRepositoryProvider, rxErrorHandlerProvider);
  }

  public static OTAPresenter newInstance(
      f.a.a_2<OtaModel> otaServiceProvider,
      f.a.a_2<OtaView> otaRepositoryProvider,
      f.a.a_2<RxErrorHandler> rxErrorHandlerProvider) {
    // The error handler is assigned only after the constructor returns, so the constructor cannot
    // use it.
    OTAPresenter instance = new OTAPresenter(otaServiceProvider.get(), otaRepositoryProvider.get());
    OTAPresenterMembersInjector.injectErrorHandler(instance, rxErrorHandlerProvider.get());
    return instance;
  }
}
