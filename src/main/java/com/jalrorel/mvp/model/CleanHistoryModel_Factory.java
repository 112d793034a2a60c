/*
 * Supplies CleanHistoryModel instances to the injection graph, fetching their single dependency
 * from a provider on every request instead of when the factory is built.
 */
package com.jalrorel.mvp.model;

import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new CleanHistoryModel from the repository manager on each get(). Nothing is cached here.
 */
public final class CleanHistoryModel_Factory implements Factory<CleanHistoryModel> {
  /**
   * The provider is only stored here; the manager itself is first resolved inside get().
   */
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  public CleanHistoryModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public CleanHistoryModel get() {
    // Each call queries the provider again, so whether two models share one manager depends on how
    // that provider is bound.
    return new CleanHistoryModel(repositoryManagerProvider.get());
  }

  public static CleanHistoryModel_Factory create(Provider<IRepositoryManager> repositoryManagerProvider) {
    return new CleanHistoryModel_Factory(repositoryManagerProvider);
  }
}
