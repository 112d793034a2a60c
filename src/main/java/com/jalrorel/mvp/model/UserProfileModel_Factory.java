/*
 * Supplies UserProfileModel instances to the injection graph. Construction takes the repository
 * manager, and two fields are filled after it from the Gson and Application providers.
 */
package com.jalrorel.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new UserProfileModel on each get() and then sets its cacheManager and application
 * fields, so its constructor must not read them. Nothing is cached here.
 */
public final class UserProfileModel_Factory implements Factory<UserProfileModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  /**
   * Its Gson is written into the UserProfileModel field named cacheManager, so that field's type
   * must accept a Gson.
   */
  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public UserProfileModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.gsonProvider = gsonProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public UserProfileModel get() {
    // Because the constructor runs before the two assignments, code inside it still sees
    // cacheManager and application unset.
    UserProfileModel instance = new UserProfileModel(repositoryManagerProvider.get());
    // The writes need both fields visible to this package. Provided values are stored as given,
    // even null, and a throwing provider leaves the half-built instance unreturned.
    instance.cacheManager = gsonProvider.get();
    instance.application = applicationProvider.get();
    return instance;
  }

  public static UserProfileModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new UserProfileModel_Factory(
        repositoryManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
