/*
 * Supplies LoginModel instances to the injection graph. get() constructs the model with the
 * repository manager, then fills two package-visible fields from the Gson and Application
 * providers.
 */
package com.jalrorel.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new LoginModel on each get() and then sets its cacheManager and application fields, so
 * its constructor must not read them. Nothing is cached here.
 */
public final class LoginModel_Factory implements Factory<LoginModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  /**
   * Its value lands in the LoginModel field named cacheManager, so that field's type must accept a
   * Gson.
   */
  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public LoginModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.gsonProvider = gsonProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public LoginModel get() {
    // The constructor runs first; if it throws, neither provider below is queried.
    LoginModel instance = new LoginModel(repositoryManagerProvider.get());
    // These direct writes require cacheManager and application to be non-private and reachable
    // from this package. Neither provided value is checked for null.
    instance.cacheManager = gsonProvider.get();
    instance.application = applicationProvider.get();
    return instance;
  }

  public static LoginModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new LoginModel_Factory(
        repositoryManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
