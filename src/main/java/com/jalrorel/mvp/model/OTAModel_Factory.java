package com.jalrorel.mvp.model;

import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new OTAModel from the repository manager on each get(). Nothing is cached here.
 */
public final class OTAModel_Factory implements Factory<OTAModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  public OTAModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public OTAModel get() {
    return new OTAModel(repositoryManagerProvider.get());
  }

  public static OTAModel_Factory create(Provider<IRepositoryManager> repositoryManagerProvider) {
    return new OTAModel_Factory(repositoryManagerProvider);
  }
}
