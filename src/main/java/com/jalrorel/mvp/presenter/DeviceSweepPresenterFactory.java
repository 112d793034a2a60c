/*
 * Creates a DeviceSweepPresenter from a DeviceMapQueryModel and a DeviceMapOverlayView. It then
 * sets the presenter's error handler, application, image loader and app manager through
 * DeviceSweepPresenterMembersInjector. The six sources are stored by the constructor or create and
 * read only when a presenter is built. Because get() just forwards to provideInstance, each call
 * reads all six sources again and returns a separate presenter.
 */
package com.jalrorel.mvp.presenter;

import android.app.Application;

import app.contract.DeviceMapQueryModel;
import app.contract.DeviceMapOverlayView;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DeviceSweepPresenterFactory
    implements d.c.b_2<DeviceSweepPresenter> {
  private final f.a.a_2<DeviceMapQueryModel> primaryProvider;

  private final f.a.a_2<DeviceMapOverlayView> secondaryProvider;

  private final f.a.a_2<RxErrorHandler> rxErrorHandlerProvider;

  private final f.a.a_2<Application> applicationProvider;

  private final f.a.a_2<ImageLoader> imageLoaderProvider;

  private final f.a.a_2<AppManager> appManagerProvider;

  /**
   * Keeps the six references unchanged; nothing here verifies they are non-null.
   */
  public DeviceSweepPresenterFactory(
      f.a.a_2<DeviceMapQueryModel> primaryProvider,
      f.a.a_2<DeviceMapOverlayView> secondaryProvider,
      f.a.a_2<RxErrorHandler> rxErrorHandlerProvider,
      f.a.a_2<Application> applicationProvider,
      f.a.a_2<ImageLoader> imageLoaderProvider,
      f.a.a_2<AppManager> appManagerProvider) {
    this.primaryProvider = primaryProvider;
    this.secondaryProvider = secondaryProvider;
    this.rxErrorHandlerProvider = rxErrorHandlerProvider;
    this.applicationProvider = applicationProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.appManagerProvider = appManagerProvider;
  }

  /**
   * A new presenter is built on every call, and this class keeps no reference to what it returns.
   */
  @Override
  public DeviceSweepPresenter get() {
    return provideInstance(
        primaryProvider,
        secondaryProvider,
        rxErrorHandlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }

  public static DeviceSweepPresenterFactory create(
      f.a.a_2<DeviceMapQueryModel> primaryProvider,
      f.a.a_2<DeviceMapOverlayView> secondaryProvider,
      f.a.a_2<RxErrorHandler> rxErrorHandlerProvider,
      f.a.a_2<Application> applicationProvider,
      f.a.a_2<ImageLoader> imageLoaderProvider,
      f.a.a_2<AppManager> appManagerProvider) {
    return new DeviceSweepPresenterFactory(
        primaryProvider,
        secondaryProvider,
        rxErrorHandlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }

  /**
   * Static, so a caller holding the six sources can build without a factory object; the body reads
   * each source exactly once.
   */
  public static DeviceSweepPresenter provideInstance(
      f.a.a_2<DeviceMapQueryModel> primaryProvider,
      f.a.a_2<DeviceMapOverlayView> secondaryProvider,
      f.a.a_2<RxErrorHandler> rxErrorHandlerProvider,
      f.a.a_2<Application> applicationProvider,
      f.a.a_2<ImageLoader> imageLoaderProvider,
      f.a.a_2<AppManager> appManagerProvider) {
    // Only the model and view reach the constructor; any code there runs before the other four
    // fields are injected.
    DeviceSweepPresenter instance =
        new DeviceSweepPresenter(primaryProvider.get(), secondaryProvider.get());
    // The remaining values go in after construction in this fixed order; if a get() throws, later
    // fields stay unset and the instance is lost.
    DeviceSweepPresenterMembersInjector.injectRxErrorHandler(
        instance, rxErrorHandlerProvider.get());
    DeviceSweepPresenterMembersInjector.injectApplication(instance, applicationProvider.get());
    DeviceSweepPresenterMembersInjector.injectImageLoader(instance, imageLoaderProvider.get());
    DeviceSweepPresenterMembersInjector.injectAppManager(instance, appManagerProvider.get());
    return instance;
  }
}
