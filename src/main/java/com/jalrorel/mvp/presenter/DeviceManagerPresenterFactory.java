/*
 * Builds a DeviceManagerPresenter on request from six held sources, each read with get(). The
 * model and view values feed the presenter's constructor. The error handler, application, image
 * loader and app manager are then written into its fields through
 * DeviceManagerPresenterMembersInjector. The instance get() and the static provideInstance follow
 * the same path. Nothing is cached, so each call yields a new presenter and asks every source
 * again.
 */
package com.jalrorel.mvp.presenter;

import android.app.Application;

import app.contract.DeviceListView;
import app.contract.DeviceManageModel;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DeviceManagerPresenterFactory
    implements d.c.b_2<DeviceManagerPresenter> {
  private final f.a.a_2<DeviceManageModel> primaryProvider;

  private final f.a.a_2<DeviceListView> secondaryProvider;

  private final f.a.a_2<RxErrorHandler> rxErrorHandlerProvider;

  private final f.a.a_2<Application> applicationProvider;

  private final f.a.a_2<ImageLoader> imageLoaderProvider;

  private final f.a.a_2<AppManager> appManagerProvider;

  /**
   * Stores the sources as given, with no get() call and no null check; a null source fails only
   * when a build reaches it.
   */
  public DeviceManagerPresenterFactory(
      f.a.a_2<DeviceManageModel> primaryProvider,
      f.a.a_2<DeviceListView> secondaryProvider,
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
   * Delegates to provideInstance with the stored sources, so repeated calls never share an
   * instance.
   */
  @Override
  public DeviceManagerPresenter get() {
    return provideInstance(
        primaryProvider,
        secondaryProvider,
        rxErrorHandlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }

  public static DeviceManagerPresenterFactory create(
      f.a.a_2<DeviceManageModel> primaryProvider,
      f.a.a_2<DeviceListView> secondaryProvider,
      f.a.a_2<RxErrorHandler> rxErrorHandlerProvider,
      f.a.a_2<Application> applicationProvider,
      f.a.a_2<ImageLoader> imageLoaderProvider,
      f.a.a_2<AppManager> appManagerProvider) {
    return new DeviceManagerPresenterFactory(
        primaryProvider,
        secondaryProvider,
        rxErrorHandlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }

  public static DeviceManagerPresenter provideInstance(
      f.a.a_2<DeviceManageModel> primaryProvider,
      f.a.a_2<DeviceListView> secondaryProvider,
      f.a.a_2<RxErrorHandler> rxErrorHandlerProvider,
      f.a.a_2<Application> applicationProvider,
      f.a.a_2<ImageLoader> imageLoaderProvider,
      f.a.a_2<AppManager> appManagerProvider) {
    // Java evaluates arguments left to right, so the model source is read before the view source;
    // if either throws, no presenter exists.
    DeviceManagerPresenter instance =
        new DeviceManagerPresenter(primaryProvider.get(), secondaryProvider.get());
    // These four setters run only after the constructor returns, so the constructor cannot use
    // these values; a throw from any later get() drops the half-filled instance.
    DeviceManagerPresenterMembersInjector.injectRxErrorHandler(
        instance, rxErrorHandlerProvider.get());
    DeviceManagerPresenterMembersInjector.injectApplication(
        instance, applicationProvider.get());
    DeviceManagerPresenterMembersInjector.injectImageLoader(
        instance, imageLoaderProvider.get());
    DeviceManagerPresenterMembersInjector.injectAppManager(
        instance, appManagerProvider.get());
    return instance;
  }
}
