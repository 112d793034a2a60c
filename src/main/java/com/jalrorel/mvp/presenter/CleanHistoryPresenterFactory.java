/*
 * Builds CleanHistoryPrsenter objects through Dagger's Factory interface from four stored
 * providers. Each get() call asks every provider for a value and passes the model and view to the
 * presenter's constructor. It then sets the error handler and the application through
 * CleanHistoryPresenterMembersInjector. Nothing is cached, so each get() returns a new presenter.
 */
package com.jalrorel.mvp.presenter;

import android.app.Application;

import app.contract.CleanHistoryModel2;
import app.contract.CleanView;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class CleanHistoryPresenterFactory implements Factory<CleanHistoryPrsenter> {
  /**
   * The providers are only stored here, and none is asked for a value until get() or newInstance
   * runs.
   */
  private final Provider<CleanHistoryModel2> contractModelProvider;

  private final Provider<CleanView> contractViewProvider;

  private final Provider<RxErrorHandler> errorHandlerProvider;

  private final Provider<Application> applicationProvider;

  public CleanHistoryPresenterFactory(
      Provider<CleanHistoryModel2> contractModelProvider,
      Provider<CleanView> contractViewProvider,
      Provider<RxErrorHandler> errorHandlerProvider,
      Provider<Application> applicationProvider) {
    this.contractModelProvider = contractModelProvider;
    this.contractViewProvider = contractViewProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.applicationProvider = applicationProvider;
  }

  public static CleanHistoryPresenterFactory create(
    Provider<CleanHistoryModel2> contractModelProvider,
    Provider<CleanView> contractViewProvider,
    Provider<RxErrorHandler> errorHandlerProvider,
    Provider<Application> applicationProvider) {
    // create is a static wrapper around the constructor and queries none of the providers.
    return new CleanHistoryPresenterFactory(
        contractModelProvider,
        contractViewProvider,
        errorHandlerProvider,
        applicationProvider);
  }

  public static CleanHistoryPrsenter newInstance(
      Provider<CleanHistoryModel2> contractModelProvider,
      Provider<CleanView> contractViewProvider,
       Provider<RxErrorHandler> errorHandlerProvider,
       Provider<Application> applicationProvider) {
    // The constructor arguments are filled first and the two injected fields after, so this
    // factory has not yet set mErrorHandler or mApplication while the constructor runs.
    CleanHistoryPrsenter instance =
        new CleanHistoryPrsenter(contractModelProvider.get(), contractViewProvider.get());
    CleanHistoryPresenterMembersInjector.injectErrorHandler(instance, errorHandlerProvider.get());
    CleanHistoryPresenterMembersInjector.injectApplication(instance, applicationProvider.get());
    return instance;
  }

  @Override
  public CleanHistoryPrsenter get() {
    // Passes this factory's stored providers to the static newInstance, so both entry points build
    // the presenter in the same steps.
    return newInstance(
        contractModelProvider,
        contractViewProvider,
        errorHandlerProvider,
        applicationProvider);
  }
}
