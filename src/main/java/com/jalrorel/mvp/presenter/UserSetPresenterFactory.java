/*
 * Builds a UserSetPresenter whose constructor takes a DeviceFileModel and a DeviceControlView. It
 * then fills the error handler, application, image loader and app manager fields through
 * UserSetPresenterMembersInjector. Six sources are held in final fields and read only inside
 * provideInstance, which both get() and callers of the static method use. Each build reads every
 * source once and yields a new presenter, with none kept here.
 */
package com.jalrorel.mvp.presenter;

import android.app.Application;

import app.contract.DeviceControlView;
import app.contract.DeviceFileModel;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class UserSetPresenterFactory
    implements d.c.b_2<UserSetPresenter> {
  private final f.a.a_2<DeviceFileModel> primaryProvider;

  private final f.a.a_2<DeviceControlView> secondaryProvider;

  private final f.a.a_2<RxErrorHandler> rxErrorHandlerProvider;

  private final f.a.a_2<Application> applicationProvider;

  private final f.a.a_2<ImageLoader> imageLoaderProvider;

  private final f.a.a_2<AppManager> appManagerProvider;

  /**
   * Keeps references only; a missing source is not caught here but when a build calls get() on it.
   */
  public UserSetPresenterFactory(
      f.a.a_2<DeviceFileModel> primaryProvider,
      f.a.a_2<DeviceControlView> secondaryProvider,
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
   * Delegates, so the instance and static entry points build presenters the same way.
   */
  @Override
  public UserSetPresenter get() {
    return provideInstance(
        primaryProvider,
        secondaryProvider,
        rxErrorHandlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }

  /**
   * Static counterpart of the constructor, with the same arguments in the same order.
   */
  public static UserSetPresenterFactory create(
      f.a.a_2<DeviceFileModel> primaryProvider,
      f.a.a_2<DeviceControlView> secondaryProvider,
      f.a.a_2<RxErrorHandler> rxErrorHandlerProvider,
      f.a.a_2<Application> applicationProvider,
      f.a.a_2<ImageLoader> imageLoaderProvider,
      f.a.a_2<AppManager> appManagerProvider) {
    return new UserSetPresenterFactory(
        primaryProvider,
        secondaryProvider,
        rxErrorHandlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }

  public static UserSetPresenter provideInstance(
      f.a.a_2<DeviceFileModel> primaryProvider,
      f.a.a_2<DeviceControlView> secondaryProvider,
      f.a.a_2<RxErrorHandler> rxErrorHandlerProvider,
      f.a.a_2<Application> applicationProvider,
      f.a.a_2<ImageLoader> imageLoaderProvider,
      f.a.a_2<AppManager> appManagerProvider) {
    // DeviceFileModel is read before DeviceControlView by Java's argument order; if either get()
    // throws, no presenter is made.
    UserSetPresenter instance =
        new UserSetPresenter(primaryProvider.get(), secondaryProvider.get());
    // The four setters run after construction in fixed order, so the constructor cannot depend on
    // them; a failure midway leaves nothing returned.
    UserSetPresenterMembersInjector.injectRxErrorHandler(
        instance, rxErrorHandlerProvider.get());
    UserSetPresenterMembersInjector.injectApplication(instance, applicationProvider.get());
    UserSetPresenterMembersInjector.injectImageLoader(instance, imageLoaderProvider.get());
    UserSetPresenterMembersInjector.injectAppManager(instance, appManagerProvider.get());
    return instance;
  }
}
