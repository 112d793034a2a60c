/*
 * Supplies FeedBackPresenter instances, constructing each with a FeedBackModel2 and a
 * FeedBackView. It then injects the error handler, application, image loader and app manager via
 * FeedBackPresenterMembersInjector. The six sources stay fixed for the factory's lifetime because
 * the fields are final. Each get() forwards to provideInstance, so every call performs a fresh
 * build and reads every source again.
 */
package com.jalrorel.mvp.presenter;

import android.app.Application;

import app.contract.FeedBackModel2;
import app.contract.FeedBackView;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class FeedBackPresenterFactory
    implements d.c.b_2<FeedBackPresenter> {
  private final f.a.a_2<FeedBackModel2> primaryProvider;

  private final f.a.a_2<FeedBackView> secondaryProvider;

  private final f.a.a_2<RxErrorHandler> rxErrorHandlerProvider;

  private final f.a.a_2<Application> applicationProvider;

  private final f.a.a_2<ImageLoader> imageLoaderProvider;

  private final f.a.a_2<AppManager> appManagerProvider;

  /**
   * Saves the references only; nothing is read or checked until a presenter is requested.
   */
  public FeedBackPresenterFactory(
      f.a.a_2<FeedBackModel2> primaryProvider,
      f.a.a_2<FeedBackView> secondaryProvider,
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
   * Never returns a cached object: two calls give two presenters built from two rounds of get()
   * calls.
   */
  @Override
  public FeedBackPresenter get() {
    return provideInstance(
        primaryProvider,
        secondaryProvider,
        rxErrorHandlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }

  public static FeedBackPresenterFactory create(
      f.a.a_2<FeedBackModel2> primaryProvider,
      f.a.a_2<FeedBackView> secondaryProvider,
      f.a.a_2<RxErrorHandler> rxErrorHandlerProvider,
      f.a.a_2<Application> applicationProvider,
      f.a.a_2<ImageLoader> imageLoaderProvider,
      f.a.a_2<AppManager> appManagerProvider) {
    return new FeedBackPresenterFactory(
        primaryProvider,
        secondaryProvider,
        rxErrorHandlerProvider,
        applicationProvider,
        imageLoaderProvider,
        appManagerProvider);
  }

  /**
   * Exposes the build for callers that already hold the sources; it keeps no state of its own.
   */
  public static FeedBackPresenter provideInstance(
      f.a.a_2<FeedBackModel2> primaryProvider,
      f.a.a_2<FeedBackView> secondaryProvider,
      f.a.a_2<RxErrorHandler> rxErrorHandlerProvider,
      f.a.a_2<Application> applicationProvider,
      f.a.a_2<ImageLoader> imageLoaderProvider,
      f.a.a_2<AppManager> appManagerProvider) {
    // Model first, then view, per Java's left-to-right evaluation of arguments; if either source
    // throws, nothing is constructed.
    FeedBackPresenter instance =
        new FeedBackPresenter(primaryProvider.get(), secondaryProvider.get());
    // Four injections follow in fixed order after the constructor, so it cannot rely on these
    // fields being set.
    FeedBackPresenterMembersInjector.injectRxErrorHandler(
        instance, rxErrorHandlerProvider.get());
    FeedBackPresenterMembersInjector.injectApplication(instance, applicationProvider.get());
    FeedBackPresenterMembersInjector.injectImageLoader(instance, imageLoaderProvider.get());
    FeedBackPresenterMembersInjector.injectAppManager(instance, appManagerProvider.get());
    return instance;
  }
}
