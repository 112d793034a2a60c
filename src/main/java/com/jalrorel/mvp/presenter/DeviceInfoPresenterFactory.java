/*
 * Produces DeviceInfoPresenter objects for Dagger from six stored providers. On each get() it
 * reads one value from every provider and constructs the presenter with the DeviceBindModel and
 * the BindResultView. Then, through DeviceInfoPresenterMembersInjector, it assigns the error
 * handler, application, image loader and app manager. No presenter is kept, so every get() call
 * builds and returns a new one.
 */
package com.jalrorel.mvp.presenter;

import android.app.Application;

import app.contract.BindResultView;
import app.contract.DeviceBindModel;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DeviceInfoPresenterFactory implements Factory<DeviceInfoPresenter> {
  /**
   * The providers are stored untouched, and no value is requested from any of them until
   * newInstance runs. A null provider therefore shows up there as a NullPointerException.
   */
  private final Provider<DeviceBindModel> contractModelProvider;

  private final Provider<BindResultView> contractViewProvider;

  private final Provider<RxErrorHandler> errorHandlerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<AppManager> appManagerProvider;

  public DeviceInfoPresenterFactory(
      Provider<DeviceBindModel> contractModelProvider,
      Provider<BindResultView> contractViewProvider,
      Provider<RxErrorHandler> errorHandlerProvider,
      Provider<Application> applicationProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<AppManager> appManagerProvider) {
    this.contractModelProvider = contractModelProvider;
    this.contractViewProvider = contractViewProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.applicationProvider = applicationProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.appManagerProvider = appManagerProvider;
  }

  public static DeviceInfoPresenterFactory create(
    Provider<DeviceBindModel> contractModelProvider,
    Provider<BindResultView> contractViewProvider,
    Provider<RxErrorHandler> errorHandlerProvider,
    Provider<Application> applicationProvider,
    Provider<ImageLoader> imageLoaderProvider,
    Provider<AppManager> appManagerProvider) {
    // create only forwards its six providers to the constructor and does not call get() on any of
    // them.
    return new DeviceInfoPresenterFactory(
        contractModelProvider,
        contractViewProvider,
        errorHandlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }

  public static DeviceInfoPresenter newInstance(
      Provider<DeviceBindModel> contractModelProvider,
      Provider<BindResultView> contractViewProvider,
       Provider<RxErrorHandler> errorHandlerProvider,
       Provider<Application> applicationProvider,
       Provider<ImageLoader> imageLoaderProvider,
       Provider<AppManager> appManagerProvider) {
    // The constructor receives only the model and view, and the remaining four dependencies are
    // assigned after it returns. Code in the constructor therefore runs before this factory sets
    // errorHandler, application, imageLoader and appManager.
    DeviceInfoPresenter instance =
        new DeviceInfoPresenter(contractModelProvider.get(), contractViewProvider.get());
    DeviceInfoPresenterMembersInjector.injectErrorHandler(instance, errorHandlerProvider.get());
    DeviceInfoPresenterMembersInjector.injectApplication(instance, applicationProvider.get());
    DeviceInfoPresenterMembersInjector.injectImageLoader(instance, imageLoaderProvider.get());
    DeviceInfoPresenterMembersInjector.injectAppManager(instance, appManagerProvider.get());
    return instance;
  }

  @Override
  public DeviceInfoPresenter get() {
    // Delegates to the static newInstance with the stored providers, so instances built here and
    // those built by a direct newInstance call go through identical steps.
    return newInstance(
        contractModelProvider,
        contractViewProvider,
        errorHandlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }
}
