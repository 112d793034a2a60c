/*
 * Builds an EditAddressPresenter from a UserModel and a UserView given to its constructor, then
 * completes it by setting four fields through EditAddressPresenterMembersInjector. Six sources are
 * held, and get() hands them to the static provideInstance, which reads each one once. The
 * returned presenter is never cached here, so repeated calls give distinct objects.
 */
package com.jalrorel.mvp.presenter;

import android.app.Application;

import app.contract.UserModel;
import app.contract.UserView;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class EditAddressPresenterFactory
    implements d.c.b_2<EditAddressPresenter> {
  private final f.a.a_2<UserModel> primaryProvider;

  private final f.a.a_2<UserView> secondaryProvider;

  private final f.a.a_2<RxErrorHandler> rxErrorHandlerProvider;

  private final f.a.a_2<Application> applicationProvider;

  private final f.a.a_2<ImageLoader> imageLoaderProvider;

  private final f.a.a_2<AppManager> appManagerProvider;

  /**
   * Plain assignment of the six sources; a null one is accepted here and fails with a
   * NullPointerException only when a build calls its get().
   */
  public EditAddressPresenterFactory(
      f.a.a_2<UserModel> primaryProvider,
      f.a.a_2<UserView> secondaryProvider,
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

  @Override
  public EditAddressPresenter get() {
    return provideInstance(
        primaryProvider,
        secondaryProvider,
        rxErrorHandlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }

  public static EditAddressPresenterFactory create(
      f.a.a_2<UserModel> primaryProvider,
      f.a.a_2<UserView> secondaryProvider,
      f.a.a_2<RxErrorHandler> rxErrorHandlerProvider,
      f.a.a_2<Application> applicationProvider,
      f.a.a_2<ImageLoader> imageLoaderProvider,
      f.a.a_2<AppManager> appManagerProvider) {
    return new EditAddressPresenterFactory(
        primaryProvider,
        secondaryProvider,
        rxErrorHandlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }

  /**
   * Construction must come first because the four injected fields are written onto the object the
   * constructor returns.
   */
  public static EditAddressPresenter provideInstance(
      f.a.a_2<UserModel> primaryProvider,
      f.a.a_2<UserView> secondaryProvider,
      f.a.a_2<RxErrorHandler> rxErrorHandlerProvider,
      f.a.a_2<Application> applicationProvider,
      f.a.a_2<ImageLoader> imageLoaderProvider,
      f.a.a_2<AppManager> appManagerProvider) {
    // UserModel is read before UserView by left-to-right argument evaluation.
    EditAddressPresenter instance =
        new EditAddressPresenter(primaryProvider.get(), secondaryProvider.get());
    // Error handler, application, image loader and app manager are then read and assigned in that
    // order; a throwing source ends the build with nothing returned.
    EditAddressPresenterMembersInjector.injectRxErrorHandler(
        instance, rxErrorHandlerProvider.get());
    EditAddressPresenterMembersInjector.injectApplication(instance, applicationProvider.get());
    EditAddressPresenterMembersInjector.injectImageLoader(instance, imageLoaderProvider.get());
    EditAddressPresenterMembersInjector.injectAppManager(instance, appManagerProvider.get());
    return instance;
  }
}
