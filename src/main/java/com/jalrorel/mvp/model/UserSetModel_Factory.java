/*
 * Supplies UserSetModel instances to the injection graph. The repository manager is passed to the
 * constructor, then the Gson and the Application are assigned to fields.
 */
package com.jalrorel.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new UserSetModel on each get() and then sets its cacheManager and application fields, so
 * its constructor must not read them. Nothing is cached here.
 */
public final class UserSetModel_Factory implements Factory<UserSetModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  /**
   * The resulting Gson goes into the UserSetModel field named cacheManager, which must therefore
   * be assignable from Gson.
   */
  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public UserSetModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.gsonProvider = gsonProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public UserSetModel get() {
    // Each call queries all three providers afresh, so whether instances share dependencies
    // depends on the bindings' scopes.
    UserSetModel instance = new UserSetModel(repositoryManagerProvider.get());
    // The order is Gson before Application; if the first provider throws, the second is never
    // called. Both fields must be non-private for these writes.
    instance.cacheManager = gsonProvider.get();
    instance.application = applicationProvider.get();
    return instance;
  }

  public static UserSetModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new UserSetModel_Factory(
        repositoryManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
