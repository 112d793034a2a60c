/*
 * Produces UserProfilePresenter objects for Dagger from six stored providers. On each get() it
 * reads every provider once and builds the presenter from the UserListModel and the UserListView.
 * Through UserProfilePresenterMembersInjector it then sets the error handler, application, image
 * loader and app manager. No presenter is cached, so each call returns a freshly built one.
 */
package com.jalrorel.mvp.presenter;

import android.app.Application;

import app.contract.UserListModel;
import app.contract.UserListView;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class UserProfilePresenterFactory implements Factory<UserProfilePresenter> {
  /**
   * The providers are kept unchanged, and values are requested from them only inside newInstance.
   * That is also the only place a null provider would fail, with a NullPointerException.
   */
  private final Provider<UserListModel> contractModelProvider;

  private final Provider<UserListView> contractViewProvider;

  private final Provider<RxErrorHandler> errorHandlerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<AppManager> appManagerProvider;

  public UserProfilePresenterFactory(
      Provider<UserListModel> contractModelProvider,
      Provider<UserListView> contractViewProvider,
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

  public static UserProfilePresenterFactory create(
    Provider<UserListModel> contractModelProvider,
    Provider<UserListView> contractViewProvider,
    Provider<RxErrorHandler> errorHandlerProvider,
    Provider<Application> applicationProvider,
    Provider<ImageLoader> imageLoaderProvider,
    Provider<AppManager> appManagerProvider) {
    // create just forwards to the constructor and requests no values from the providers.
    return new UserProfilePresenterFactory(
        contractModelProvider,
        contractViewProvider,
        errorHandlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }

  public static UserProfilePresenter newInstance(
      Provider<UserListModel> contractModelProvider,
      Provider<UserListView> contractViewProvider,
       Provider<RxErrorHandler> errorHandlerProvider,
       Provider<Application> applicationProvider,
       Provider<ImageLoader> imageLoaderProvider,
       Provider<AppManager> appManagerProvider) {
    // The model and view are passed at construction, and the other four dependencies are assigned
    // only after the constructor returns. Constructor code therefore runs before this factory sets
    // mErrorHandler, application, imageLoader and appManager.
    UserProfilePresenter instance =
        new UserProfilePresenter(contractModelProvider.get(), contractViewProvider.get());
    UserProfilePresenterMembersInjector.injectErrorHandler(instance, errorHandlerProvider.get());
    UserProfilePresenterMembersInjector.injectApplication(instance, applicationProvider.get());
    UserProfilePresenterMembersInjector.injectImageLoader(instance, imageLoaderProvider.get());
    UserProfilePresenterMembersInjector.injectAppManager(instance, appManagerProvider.get());
    return instance;
  }

  @Override
  public UserProfilePresenter get() {
    // Delegates to the static newInstance with the stored providers, so both ways of obtaining a
    // presenter follow the same steps.
    return newInstance(
        contractModelProvider,
        contractViewProvider,
        errorHandlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }
}
