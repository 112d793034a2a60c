/*
 * Makes a LoginPresenter from a LoginModel2 and a WelcomeView passed to its constructor, then sets
 * four more fields through LoginPresenterMembersInjector. The object form holds six final sources
 * and forwards them from get() to provideInstance, which reads each exactly once per call. Nothing
 * is cached, so callers receive a different presenter each time.
 */
package com.jalrorel.mvp.presenter;

import android.app.Application;

import app.contract.LoginModel2;
import app.contract.WelcomeView;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class LoginPresenterFactory
    implements d.c.b_2<LoginPresenter> {
  private final f.a.a_2<LoginModel2> primaryProvider;

  private final f.a.a_2<WelcomeView> secondaryProvider;

  private final f.a.a_2<RxErrorHandler> rxErrorHandlerProvider;

  private final f.a.a_2<Application> applicationProvider;

  private final f.a.a_2<ImageLoader> imageLoaderProvider;

  private final f.a.a_2<AppManager> appManagerProvider;

  /**
   * Assigns the six sources without validation, so a null shows up only as a NullPointerException
   * on the first build that reads it.
   */
  public LoginPresenterFactory(
      f.a.a_2<LoginModel2> primaryProvider,
      f.a.a_2<WelcomeView> secondaryProvider,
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
   * Thin forwarder; all the work and its ordering live in provideInstance.
   */
  @Override
  public LoginPresenter get() {
    return provideInstance(
        primaryProvider,
        secondaryProvider,
        rxErrorHandlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }

  /**
   * Same as calling the constructor with identical arguments.
   */
  public static LoginPresenterFactory create(
      f.a.a_2<LoginModel2> primaryProvider,
      f.a.a_2<WelcomeView> secondaryProvider,
      f.a.a_2<RxErrorHandler> rxErrorHandlerProvider,
      f.a.a_2<Application> applicationProvider,
      f.a.a_2<ImageLoader> imageLoaderProvider,
      f.a.a_2<AppManager> appManagerProvider) {
    return new LoginPresenterFactory(
        primaryProvider,
        secondaryProvider,
        rxErrorHandlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }

  public static LoginPresenter provideInstance(
      f.a.a_2<LoginModel2> primaryProvider,
      f.a.a_2<WelcomeView> secondaryProvider,
      f.a.a_2<RxErrorHandler> rxErrorHandlerProvider,
      f.a.a_2<Application> applicationProvider,
      f.a.a_2<ImageLoader> imageLoaderProvider,
      f.a.a_2<AppManager> appManagerProvider) {
    // The view here is a WelcomeView; the model source is read before it by left-to-right
    // evaluation, and a throw means no instance.
    LoginPresenter instance =
        new LoginPresenter(primaryProvider.get(), secondaryProvider.get());
    // Injected after construction in this order; if a later source fails, the partly filled
    // presenter is discarded, not returned.
    LoginPresenterMembersInjector.injectRxErrorHandler(
        instance, rxErrorHandlerProvider.get());
    LoginPresenterMembersInjector.injectApplication(instance, applicationProvider.get());
    LoginPresenterMembersInjector.injectImageLoader(instance, imageLoaderProvider.get());
    LoginPresenterMembersInjector.injectAppManager(instance, appManagerProvider.get());
    return instance;
  }
}
