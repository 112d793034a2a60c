/*
 * Builds RegisterPresenter objects through Dagger's Factory interface from four providers. Each
 * get() reads a value from every provider and constructs the presenter with the DeviceControlModel
 * and the SettingsView. It then sets the error handler and application through
 * RegisterPresenterMembersInjector. Nothing is cached, so each call returns a new presenter.
 */
package com.jalrorel.mvp.presenter;

import android.app.Application;

import app.contract.DeviceControlModel;
import app.contract.SettingsView;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class RegisterPresenterFactory implements Factory<RegisterPresenter> {
  /**
   * The four providers are only held here, and the first request to any of them happens inside
   * newInstance.
   */
  private final Provider<DeviceControlModel> contractModelProvider;

  private final Provider<SettingsView> contractViewProvider;

  private final Provider<RxErrorHandler> errorHandlerProvider;

  private final Provider<Application> applicationProvider;

  public RegisterPresenterFactory(
      Provider<DeviceControlModel> contractModelProvider,
      Provider<SettingsView> contractViewProvider,
      Provider<RxErrorHandler> errorHandlerProvider,
      Provider<Application> applicationProvider) {
    this.contractModelProvider = contractModelProvider;
    this.contractViewProvider = contractViewProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.applicationProvider = applicationProvider;
  }

  public static RegisterPresenterFactory create(
    Provider<DeviceControlModel> contractModelProvider,
    Provider<SettingsView> contractViewProvider,
    Provider<RxErrorHandler> errorHandlerProvider,
    Provider<Application> applicationProvider) {
    // create wraps the constructor and leaves every provider unqueried.
    return new RegisterPresenterFactory(
        contractModelProvider,
        contractViewProvider,
        errorHandlerProvider,
        applicationProvider);
  }

  public static RegisterPresenter newInstance(
      Provider<DeviceControlModel> contractModelProvider,
      Provider<SettingsView> contractViewProvider,
       Provider<RxErrorHandler> errorHandlerProvider,
       Provider<Application> applicationProvider) {
    // The constructor runs before the two field assignments, so this factory has not yet set
    // mErrorHandler or mApplication at that point.
    RegisterPresenter instance =
        new RegisterPresenter(contractModelProvider.get(), contractViewProvider.get());
    RegisterPresenterMembersInjector.injectErrorHandler(instance, errorHandlerProvider.get());
    RegisterPresenterMembersInjector.injectApplication(instance, applicationProvider.get());
    return instance;
  }

  @Override
  public RegisterPresenter get() {
    // Hands the stored providers to the static newInstance, so get() and a direct newInstance call
    // build presenters the same way.
    return newInstance(
        contractModelProvider,
        contractViewProvider,
        errorHandlerProvider,
        applicationProvider);
  }
}
