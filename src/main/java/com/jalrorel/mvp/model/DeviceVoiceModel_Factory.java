package com.jalrorel.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new DeviceVoiceModel on each get() and then sets its dataCache and application fields,
 * so its constructor must not read them. dataCache gets the app's Gson from gsonProvider. Nothing is
 * cached here.
 */
public final class DeviceVoiceModel_Factory implements Factory<DeviceVoiceModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Application> applicationProvider;

  public DeviceVoiceModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.gsonProvider = gsonProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public DeviceVoiceModel get() {
    DeviceVoiceModel instance = new DeviceVoiceModel(repositoryManagerProvider.get());
    instance.dataCache = gsonProvider.get();
    instance.application = applicationProvider.get();
    return instance;
  }

  public static DeviceVoiceModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Application> applicationProvider) {
    return new DeviceVoiceModel_Factory(
        repositoryManagerProvider,
        gsonProvider,
        applicationProvider);
  }
}
