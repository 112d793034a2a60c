/*
 * Produces a DeviceVoicePresenter: a DeviceVoiceModel2 and a DeviceVoiceView go into its
 * constructor, after which DeviceVoicePresenterMembersInjector sets the error handler,
 * application, image loader and app manager fields. The factory itself only holds six sources and
 * forwards them unchanged from get() to the static provideInstance. provideInstance reads each
 * source once per build, and no instance is reused between calls.
 */
package com.jalrorel.mvp.presenter;

import android.app.Application;

import app.contract.DeviceVoiceModel2;
import app.contract.DeviceVoiceView;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DeviceVoicePresenterFactory
    implements d.c.b_2<DeviceVoicePresenter> {
  private final f.a.a_2<DeviceVoiceModel2> primaryProvider;

  private final f.a.a_2<DeviceVoiceView> secondaryProvider;

  private final f.a.a_2<RxErrorHandler> rxErrorHandlerProvider;

  private final f.a.a_2<Application> applicationProvider;

  private final f.a.a_2<ImageLoader> imageLoaderProvider;

  private final f.a.a_2<AppManager> appManagerProvider;

  /**
   * Sources are saved without being read, so building the factory touches none of them.
   */
  public DeviceVoicePresenterFactory(
      f.a.a_2<DeviceVoiceModel2> primaryProvider,
      f.a.a_2<DeviceVoiceView> secondaryProvider,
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
   * Every call performs a full build, including six get() calls, rather than returning a
   * remembered presenter.
   */
  @Override
  public DeviceVoicePresenter get() {
    return provideInstance(
        primaryProvider,
        secondaryProvider,
        rxErrorHandlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }

  /**
   * Equivalent to the public constructor with the same argument order.
   */
  public static DeviceVoicePresenterFactory create(
      f.a.a_2<DeviceVoiceModel2> primaryProvider,
      f.a.a_2<DeviceVoiceView> secondaryProvider,
      f.a.a_2<RxErrorHandler> rxErrorHandlerProvider,
      f.a.a_2<Application> applicationProvider,
      f.a.a_2<ImageLoader> imageLoaderProvider,
      f.a.a_2<AppManager> appManagerProvider) {
    return new DeviceVoicePresenterFactory(
        primaryProvider,
        secondaryProvider,
        rxErrorHandlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }

  public static DeviceVoicePresenter provideInstance(
      f.a.a_2<DeviceVoiceModel2> primaryProvider,
      f.a.a_2<DeviceVoiceView> secondaryProvider,
      f.a.a_2<RxErrorHandler> rxErrorHandlerProvider,
      f.a.a_2<Application> applicationProvider,
      f.a.a_2<ImageLoader> imageLoaderProvider,
      f.a.a_2<AppManager> appManagerProvider) {
    // The model source is read before the view source, following Java's left-to-right argument
    // evaluation; a throw here means no presenter is created.
    DeviceVoicePresenter instance =
        new DeviceVoicePresenter(primaryProvider.get(), secondaryProvider.get());
    // Injection happens only once the constructor has finished, so values needed during
    // construction cannot come from these four; a failure partway leaves the instance unreturned.
    DeviceVoicePresenterMembersInjector.injectRxErrorHandler(
        instance, rxErrorHandlerProvider.get());
    DeviceVoicePresenterMembersInjector.injectApplication(instance, applicationProvider.get());
    DeviceVoicePresenterMembersInjector.injectImageLoader(
        instance, imageLoaderProvider.get());
    DeviceVoicePresenterMembersInjector.injectAppManager(instance, appManagerProvider.get());
    return instance;
  }
}
