/*
 * Creates RequestPermissionPresenter objects for Dagger from six providers. Every get() call pulls
 * a value from each provider and constructs the presenter from the PlaceholderModel and the
 * LoginStatusView. It then uses RequestPermissionPresenterMembersInjector to set the error
 * handler, application, image loader and app manager on it. Nothing is retained between calls, so
 * each get() yields a distinct presenter whose dependencies are whatever the providers return at
 * that moment.
 */
package com.jalrorel.mvp.presenter;

import android.app.Application;

import app.contract.LoginStatusView;
import app.contract.PlaceholderModel;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class RequestPermissionPresenterFactory implements Factory<RequestPermissionPresenter> {
  /**
   * The six providers are stored as passed in, and none of them is called until newInstance runs.
   * A null provider therefore surfaces only then, as a NullPointerException at its get() call.
   */
  private final Provider<PlaceholderModel> contractModelProvider;

  private final Provider<LoginStatusView> contractViewProvider;

  private final Provider<RxErrorHandler> errorHandlerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<AppManager> appManagerProvider;

  public RequestPermissionPresenterFactory(
      Provider<PlaceholderModel> contractModelProvider,
      Provider<LoginStatusView> contractViewProvider,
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

  public static RequestPermissionPresenterFactory create(
    Provider<PlaceholderModel> contractModelProvider,
    Provider<LoginStatusView> contractViewProvider,
    Provider<RxErrorHandler> errorHandlerProvider,
    Provider<Application> applicationProvider,
    Provider<ImageLoader> imageLoaderProvider,
    Provider<AppManager> appManagerProvider) {
    // create is a static counterpart of the constructor and triggers no provider lookups.
    return new RequestPermissionPresenterFactory(
        contractModelProvider,
        contractViewProvider,
        errorHandlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }

  public static RequestPermissionPresenter newInstance(
      Provider<PlaceholderModel> contractModelProvider,
      Provider<LoginStatusView> contractViewProvider,
       Provider<RxErrorHandler> errorHandlerProvider,
       Provider<Application> applicationProvider,
       Provider<ImageLoader> imageLoaderProvider,
       Provider<AppManager> appManagerProvider) {
    // The model and view are fixed at construction, and the error handler, application, image
    // loader and app manager are assigned afterwards in this order. While the constructor runs,
    // this factory has not set any of those four fields.
    RequestPermissionPresenter instance =
        new RequestPermissionPresenter(contractModelProvider.get(), contractViewProvider.get());
    RequestPermissionPresenterMembersInjector.injectErrorHandler(instance, errorHandlerProvider.get());
    RequestPermissionPresenterMembersInjector.injectApplication(instance, applicationProvider.get());
    RequestPermissionPresenterMembersInjector.injectImageLoader(instance, imageLoaderProvider.get());
    RequestPermissionPresenterMembersInjector.injectAppManager(instance, appManagerProvider.get());
    return instance;
  }

  @Override
  public RequestPermissionPresenter get() {
    // Routes through the static newInstance with the stored providers, so presenters from get()
    // and from direct newInstance calls are assembled identically.
    return newInstance(
        contractModelProvider,
        contractViewProvider,
        errorHandlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }
}
