/*
 * Builds MainPresenter objects from six providers: the model and view values go to the
 * constructor, then the error handler, application, image loader and app manager are written into
 * the presenter's fields through MainPresenterMembersInjector. The instance method get and the
 * static newInstance share one path, so a presenter built either way is wired the same, while
 * create only wraps the constructor. Every call asks each provider for a value and constructs a
 * new MainPresenter.
 */
package com.jalrorel.mvp.presenter;

import android.app.Application;

import app.contract.DraletroModel;
import app.contract.MainView;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class MainPresenterFactory implements d.c.b_2<MainPresenter> {
  private final f.a.a_2<DraletroModel> userModelProvider;

  /**
   * Supplies the MainView that newInstance passes as MainPresenter's second constructor argument.
   */
  private final f.a.a_2<MainView> appModelProvider;

  private final f.a.a_2<RxErrorHandler> rxErrorHandlerProvider;

  private final f.a.a_2<Application> applicationProvider;

  private final f.a.a_2<ImageLoader> imageLoaderProvider;

  private final f.a.a_2<AppManager> appManagerProvider;

  public MainPresenterFactory(
      f.a.a_2<DraletroModel> userModelProvider,
      f.a.a_2<MainView> appModelProvider,
      f.a.a_2<RxErrorHandler> rxErrorHandlerProvider,
      f.a.a_2<Application> applicationProvider,
      f.a.a_2<ImageLoader> imageLoaderProvider,
      f.a.a_2<AppManager> appManagerProvider) {
    this.userModelProvider = userModelProvider;
    this.appModelProvider = appModelProvider;
    this.rxErrorHandlerProvider = rxErrorHandlerProvider;
    this.applicationProvider = applicationProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.appManagerProvider = appManagerProvider;
  }

  @Override
  public MainPresenter get() {
    // Delegates to newInstance with the stored providers, so each call yields a separate
    // MainPresenter and nothing is cached here.
    return newInstance(userModelProvider, appModelProvider, rxErrorHandlerProvider, applicationProvider, imageLoaderProvider, appManagerProvider);
  }

  public static MainPresenterFactory create(
      f.a.a_2<DraletroModel> userModelProvider,
      f.a.a_2<MainView> appModelProvider,
      f.a.a_2<RxErrorHandler> rxErrorHandlerProvider,
      f.a.a_2<Application> applicationProvider,
      f.a.a_2<ImageLoader> imageLoaderProvider,
      f.a.a_2<AppManager> appManagerProvider) {
    return new MainPresenterFactory(userModelProvider, appModelProvider, rxErrorHandlerProvider, applicationProvider, imageLoaderProvider, appManagerProvider);
  }

  public static MainPresenter newInstance(
      f.a.a_2<DraletroModel> userModelProvider,
      f.a.a_2<MainView> appModelProvider,
      f.a.a_2<RxErrorHandler> rxErrorHandlerProvider,
      f.a.a_2<Application> applicationProvider,
      f.a.a_2<ImageLoader> imageLoaderProvider,
      f.a.a_2<AppManager> appManagerProvider) {
    // Only the model and view exist when the constructor runs; the four fields below are assigned
    // after it returns, so MainPresenter's constructor cannot rely on them.
    MainPresenter instance = new MainPresenter(userModelProvider.get(), appModelProvider.get());
    // The four injections touch separate fields, so their order does not matter, but all of them
    // must run before the instance is returned.
    MainPresenterMembersInjector.injectErrorHandler(instance, rxErrorHandlerProvider.get());
    MainPresenterMembersInjector.injectApplication(instance, applicationProvider.get());
    MainPresenterMembersInjector.injectImageLoader(instance, imageLoaderProvider.get());
    MainPresenterMembersInjector.injectAppManager(instance, appManagerProvider.get());
    return instance;
  }
}
