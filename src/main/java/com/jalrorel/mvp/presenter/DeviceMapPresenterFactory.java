/*
 * Assembles a DeviceMapPresenter from a DeviceMapModel2 and a DeviceMapView passed to its
 * constructor, then fills four more fields through DeviceMapPresenterMembersInjector. Six sources
 * are held, and each one's get() is called once per build. Nothing is cached, so get() and
 * provideInstance both return a new presenter each time; create is a static equivalent of the
 * constructor.
 */
package com.jalrorel.mvp.presenter;

import android.app.Application;

import app.contract.DeviceMapModel2;
import app.contract.DeviceMapView;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DeviceMapPresenterFactory
    implements d.c.b_2<DeviceMapPresenter> {
  private final f.a.a_2<DeviceMapModel2> primaryProvider;

  private final f.a.a_2<DeviceMapView> secondaryProvider;

  private final f.a.a_2<RxErrorHandler> rxErrorHandlerProvider;

  private final f.a.a_2<Application> applicationProvider;

  private final f.a.a_2<ImageLoader> imageLoaderProvider;

  private final f.a.a_2<AppManager> appManagerProvider;

  /**
   * Only keeps references; no source is read until get() or provideInstance runs.
   */
  public DeviceMapPresenterFactory(
      f.a.a_2<DeviceMapModel2> primaryProvider,
      f.a.a_2<DeviceMapView> secondaryProvider,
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
   * Builds from the stored sources through the static path, so the instance and static routes
   * produce presenters the same way.
   */
  @Override
  public DeviceMapPresenter get() {
    return provideInstance(
        primaryProvider,
        secondaryProvider,
        rxErrorHandlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }

  public static DeviceMapPresenterFactory create(
      f.a.a_2<DeviceMapModel2> primaryProvider,
      f.a.a_2<DeviceMapView> secondaryProvider,
      f.a.a_2<RxErrorHandler> rxErrorHandlerProvider,
      f.a.a_2<Application> applicationProvider,
      f.a.a_2<ImageLoader> imageLoaderProvider,
      f.a.a_2<AppManager> appManagerProvider) {
    return new DeviceMapPresenterFactory(
        primaryProvider,
        secondaryProvider,
        rxErrorHandlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }

  /**
   * Usable without a factory object, given the same six sources in the same order.
   */
  public static DeviceMapPresenter provideInstance(
      f.a.a_2<DeviceMapModel2> primaryProvider,
      f.a.a_2<DeviceMapView> secondaryProvider,
      f.a.a_2<RxErrorHandler> rxErrorHandlerProvider,
      f.a.a_2<Application> applicationProvider,
      f.a.a_2<ImageLoader> imageLoaderProvider,
      f.a.a_2<AppManager> appManagerProvider) {
    // The model source's get() runs before the view source's by Java's left-to-right argument
    // order, and both values must exist before construction.
    DeviceMapPresenter instance =
        new DeviceMapPresenter(primaryProvider.get(), secondaryProvider.get());
    // Field injection follows construction in a fixed order: error handler, application, image
    // loader, app manager; a failing get() stops the sequence and nothing is returned.
    DeviceMapPresenterMembersInjector.injectRxErrorHandler(
        instance, rxErrorHandlerProvider.get());
    DeviceMapPresenterMembersInjector.injectApplication(instance, applicationProvider.get());
    DeviceMapPresenterMembersInjector.injectImageLoader(instance, imageLoaderProvider.get());
    DeviceMapPresenterMembersInjector.injectAppManager(instance, appManagerProvider.get());
    return instance;
  }
}
